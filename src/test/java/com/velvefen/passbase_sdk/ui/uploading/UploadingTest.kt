/*
 * Drives the upload screen with a driver's license for country DE, made of two 1500-byte images
 * already placed in the session. Tapping the transfer action must create the user, send the
 * documents and report a result. The test waits on the main looper for the first result, then
 * finds the user the server created under DocsRig.EMAIL. It checks the result string, the
 * identity's country and document type, and the size of every sent image.
 */
package com.velvefen.passbase_sdk.ui.uploading

import app.model.DocumentData
import app.model.DocumentType
import app.model.UploadImage
import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.DocsRig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import otostop.testing.TestServer
import otostop.testing.awaitMain

@RunWith(RobolectricTestRunner::class)
class UploadingTest {

    @Before
    fun setUp() = DocsRig.startApp()

    @After
    fun tearDown() = DocsRig.stop()

    @Test
    fun uploadingCreatesTheUserSubmitsTheDocumentsAndReportsTheKey() {
        val front = DocsRig.file("license_front.png", 1500)
        val back = DocsRig.file("license_back.png", 1500)
        SdkGlobals.sessionConfig.country = "DE"
        // first throws if no document type has the id DRIVERS_LICENSE.
        SdkGlobals.sessionConfig.selectedDocument = SdkGlobals.documentTypes.first { it.id == "DRIVERS_LICENSE" }
        SdkGlobals.sessionConfig.docData.add(DocumentData("DRIVERS_LICENSE",
            mutableListOf(UploadImage(front.path, false, front.name), UploadImage(back.path, true, back.name)),
            "", true, DocumentType.IMAGE))

        DocsRig.routeTo("UploadingScreen")
        val screen = DocsRig.opened(UploadingScreen::class.java).get()
        DocsRig.click(screen.findViewById(R.id.passbase_securely_data_transfer_action))

        val result = awaitMain { DocsRig.results.firstOrNull() }
        val user = TestServer.server.users.getValue(DocsRig.EMAIL)
        assertEquals("complete:" + user.identityAccessKey, result)
        val identity = TestServer.server.identities.getValue(user.identityAccessKey)
        assertEquals("DE", identity.country)
        assertEquals("DRIVERS_LICENSE", identity.documentType)
        // Both images arrive whole in one stored document, at 1500 bytes each as the files were
        // made above.
        assertEquals(listOf(1500, 1500), identity.documents.single().images.map { it.bytes.size })
    }
}
