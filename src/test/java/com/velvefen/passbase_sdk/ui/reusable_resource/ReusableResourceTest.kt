/*
 * Checks that a passport the server kept for an identity is offered for reuse and, once accepted,
 * leaves no document step. The test creates the user and reads the identity access key from the
 * answer. It stores the passport on that identity and puts the key into the session before the
 * check screen starts. It then taps the action, waits for the server to record the reuse and
 * expects the upload screen next.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource

import app.model.CaptureRequirement
import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.DocsRig
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import otostop.server.Document
import otostop.server.StoredFile
import otostop.testing.call

@RunWith(RobolectricTestRunner::class)
class ReusableResourceTest {

    @Before
    fun setUp() = DocsRig.startApp()

    @After
    fun tearDown() = DocsRig.stop()

    @Test
    fun aPermittedResourceIsReusedAndTheFlowGoesOn() {
        // a returning user: the server keeps a passport from an earlier verification
        val created = call { SdkGlobals.graph.userRepository.postUser(DocsRig.EMAIL, null, it) }
        // The double bang fails the test at once if no key can be parsed from the answer body.
        val key = SdkGlobals.graph.configParser.parseIdentityAccessKey(created.body)!!
        val kept = Document("doc_kept", "PASSPORT", null, listOf(StoredFile("documents[0][front]", "p.png", "image/png", ByteArray(8))))
        server().identities.getValue(key).documents.add(kept)
        SdkGlobals.sessionConfig.identityAccessKey = key

        IdentityDocumentCheckScreen.start(DocsRig.host, arrayOf(CaptureRequirement("doc_kept", "PASSPORT")))
        val screen = DocsRig.opened(IdentityDocumentCheckScreen::class.java).get()
        val items = screen.findViewById<android.widget.LinearLayout>(R.id.passbase_reusable_resource_items)
        assertEquals(1, items.childCount)
        DocsRig.click(screen.findViewById(R.id.passbase_reusable_resource_action))

        // takeIf turns an empty list into null, so awaitMain keeps running the main looper until
        // the first reuse is recorded.
        otostop.testing.awaitMain { server().identities.getValue(key).reusedResources.takeIf { it.isNotEmpty() } }
        assertEquals(listOf("doc_kept"), server().identities.getValue(key).reusedResources)
        // the passport is covered, so no document step is left: the flow goes on to the upload
        assertEquals(UploadingScreen::class.java.name, otostop.testing.awaitMain { DocsRig.nextStarted() })
    }

    private fun server() = otostop.testing.TestServer.server
}
