/*
 * Robolectric tests for the proof-of-address screen. DocsRig starts the app before each test and
 * stops it afterwards. pick() opens the screen, taps its scan button and chooses an option in the
 * bottom sheet. It then checks the picker intent's action, answers with a file URI and runs the
 * main looper so the screen handles the result. The tests check what is added to
 * sessionConfig.docData and which screen is started next.
 */
package com.velvefen.passbase_sdk.ui.additional_document_verification

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import app.model.DocumentType
import app.sdk.SdkGlobals
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.DocsRig
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AdditionalDocumentTest {

    @Before
    fun setUp() = DocsRig.startApp()

    @After
    fun tearDown() = DocsRig.stop()

    /** Opens the proof-of-address step, picks [option] in its sheet and answers the picker with [file]. */
    private fun pick(option: Int, action: String, file: File): AdditionalDocumentVerificationScreen {
        AdditionalDocumentVerificationScreen.start(DocsRig.host, arrayOf("PROOF_OF_ADDRESS"))
        val screen = DocsRig.opened(AdditionalDocumentVerificationScreen::class.java).get()
        DocsRig.click(screen.findViewById(R.id.passbase_scan_front_document_button))
        // The scan button shows a bottom sheet of source options, and the latest dialog is that
        // sheet.
        val sheet = ShadowDialog.getLatestDialog() as BottomSheetDialog
        DocsRig.click(sheet.findViewById(option)!!)
        // The chosen option starts a picker for a result. Its action tells the gallery option
        // (ACTION_PICK) from the PDF option (ACTION_GET_CONTENT).
        val request = shadowOf(screen).nextStartedActivityForResult
        assertEquals(action, request.intent.action)
        // Answers the picker with RESULT_OK and the file's URI as data, as a real picker would.
        shadowOf(screen).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // Runs the posted work in which the screen copies or refuses the file before the caller
        // checks the session.
        shadowOf(Looper.getMainLooper()).idle()
        return screen
    }

    @Test
    fun aPickedImageOrPdfBecomesTheProofOfAddressAndTheFlowMovesOn() {
        val bill = DocsRig.file("bill.jpg", 2048)
        pick(R.id.passbase_option_gallery, Intent.ACTION_PICK, bill)
        val image = SdkGlobals.sessionConfig.docData.single()
        assertEquals("PROOF_OF_ADDRESS", image.id)
        assertEquals(DocumentType.IMAGE, image.documentType)
        assertEquals(bill.path, image.imageData.single().path)
        // The picked gallery image is stored with content type image/png even though the file is
        // named bill.jpg.
        assertEquals("image/png", image.imageData.single().contentType)
        // A started activity after the pick shows that the flow went on to its next screen.
        assertTrue(DocsRig.nextStarted() != null)

        val statement = DocsRig.file("statement.pdf", 4096)
        pick(R.id.passbase_option_pdf, Intent.ACTION_GET_CONTENT, statement)
        // The first pick's image stays in docData, so the PDF is read as the last entry.
        val pdf = SdkGlobals.sessionConfig.docData.last()
        assertEquals(DocumentType.FILE, pdf.documentType)
        assertEquals("application/pdf", pdf.imageData.single().contentType)
    }

    @Test
    fun aPickedFileOfTenMebibytesOpensTheFileErrorScreen() {
        // Exactly 10 × 1024 × 1024 = 10,485,760 bytes is already refused. The file is deleted,
        // nothing joins the session and the file error screen is started.
        val huge = DocsRig.file("huge.jpg", 10L * 1024 * 1024)
        pick(R.id.passbase_option_gallery, Intent.ACTION_PICK, huge)
        assertTrue(SdkGlobals.sessionConfig.docData.isEmpty())
        assertFalse(huge.exists())
        assertEquals(FileErrorActivity::class.java.name, DocsRig.nextStarted())
    }
}
