/*
 * Runs manual document capture: a camera shot or a picked file is shown in a confirm popup, and a
 * confirmed bitmap is saved and recorded as a front or back image. The injected collaborators must
 * all be set, and selectDocument must be called before any capture or reset, because nearly every
 * path reads document. A granted camera permission leads to handleReset, which starts the camera
 * with a clean state. capturedImages and currentSide are the shared capture state. Once the last
 * side is taken, finishCapture stores a DocumentData in SdkGlobals and closes the flow.
 */
package app.sydevio

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaActionSound
import android.util.Log
import app.imagepicker.ImagePicker
import app.image.ImageProcessor
import app.localization.LocalizedStrings
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.DocumentData
import app.model.DocumentType
import app.model.SelectableOption
import app.model.UploadImage
import app.sdk.SdkGlobals
import app.validation.DocumentValidator
import camera.CameraService
import app.resources.ResourceManager
import kotlinx.coroutines.launch
import org.json.JSONObject
import permission.PermissionRequester
import base.BasePresenter

internal class MicroblinkManualPresenter private constructor(private val context: Context) :
    BasePresenter(),
    SydeVioView {

    /**
     * The constructor is private, so instances come only from create.
     */
    companion object {
        fun create(context: Context): MicroblinkManualPresenter = MicroblinkManualPresenter(context)
    }

    /**
     * This and the other lateinit collaborators must be assigned before use, since reading an
     * unassigned one throws UninitializedPropertyAccessException.
     */
    lateinit var manualView: DocumentConfirmView

    lateinit var manualNavigator: ErrorNavigator

    lateinit var cameraService: CameraService

    lateinit var resourceManager: ResourceManager

    lateinit var permissionManager: PermissionRequester

    lateinit var logManager: VerificationEventLogger

    lateinit var translationManager: LocalizedStrings

    lateinit var bitmapManager: ImageProcessor

    lateinit var imagePicker: ImagePicker

    lateinit var documentValidator: DocumentValidator

    /**
     * Set only by selectDocument.
     */
    private lateinit var document: SelectableOption
    /**
     * Copied into the DocumentData built by finishCapture, so a change counts only for later
     * finishes.
     */
    private var manualMode = false
    private var torchOn = false
    /**
     * Decides the back flag of each saved image and whether the next capture finishes the
     * document.
     */
    private var currentSide: DocumentSide = DocumentSide.FRONT_SIDE
    private val capturedImages = mutableListOf<UploadImage>()
    /**
     * Lazy, so the sound object is created only on the first camera shot.
     */
    private val shutterSound by lazy { MediaActionSound() }

    private fun logFlashClick() {
        logManager.logMessage("MicroblinkScreen click on microblink flash")
        logManager.sendMessage(
            "microblink_torch",
            LogLevel.DEBUG,
            JSONObject().apply { put("screen", "doc_res") }
        )
    }

    private fun onImageTaken(name: String, path: String) {
        logManager.sendMessage(
            "microblink_manual_capture", LogLevel.DEBUG,
            JSONObject().apply {
                put("screen", "doc_res")
                put("doc", document.id)
            }
        )

        // The back flag comes from the side at save time: for a two-sided document the first image
        // gets false and the second gets true.
        capturedImages += UploadImage(
            path = path,
            back = currentSide == DocumentSide.BACK_SIDE,
            name = name
        )

        // Re-enables the scan button that takePhoto disabled.
        manualView.setScanEnabled(true)

        // A two-sided document takes two images, front then back, and finishes after the back. Any
        // other document finishes after one image.
        if (document.isDocumentTwoSided) {
            if (currentSide == DocumentSide.BACK_SIDE) {
                finishCapture()
            } else {
                currentSide = DocumentSide.BACK_SIDE
                manualView.showFlipAnimation()
                // handleReset passes true for its first-side prompt, and false is passed here
                // after the switch to the back side.
                manualView.showInstruction(
                    translationManager.getScanInstruction(document.id, false)
                )
            }
        } else {
            finishCapture()
        }
    }

    private fun captureImage(bitmap: Bitmap) {
        // Two saves in the same millisecond would get the same name.
        val imageName = "image_${System.currentTimeMillis()}.png"
        // The save reports its path through a callback, and onImageTaken runs in the presenter's
        // coroutine scope.
        bitmapManager.save(bitmap, imageName) { path, _, _ ->
            Log.d(javaClass.simpleName, "capture() :: saved image :: path = $path")
            scope.launch {
                onImageTaken(imageName, path)
            }
        }
    }

    private fun handleReset() {
        // Clearing the images and side makes a restarted capture begin again from the front with
        // no leftover images.
        capturedImages.clear()
        currentSide = DocumentSide.FRONT_SIDE
        manualView.startCamera()
        val message = translationManager.getScanInstruction(document.id, true)
        manualView.showInstruction(message)
        // The file option is offered only for the PROOF_OF_ADDRESS document.
        manualView.setSelectFileVisible(document.id == "PROOF_OF_ADDRESS")
    }

    private fun finishCapture() {
        // Copies each image into a new list, so the stored DocumentData does not share the list
        // that handleReset clears.
        val capturedImagesCopy = capturedImages.map { it.copy() }.toMutableList()
        // Each finish appends, so finishing twice adds two entries for the same document id.
        SdkGlobals.sessionConfig.docData.add(DocumentData(
            document.id,
            capturedImagesCopy,
            "",
            manualMode,
            DocumentType.IMAGE
        ))
        manualNavigator.closeAndFinishFlow()
    }

    override fun onReset() {
        super.onReset()
        // Only the side is reset; capturedImages keeps its contents.
        currentSide = DocumentSide.FRONT_SIDE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // 1012 is the code pickFile passes to showFileError, and an OK result for it opens the
            // picker again.
            1012 -> if (resultCode == Activity.RESULT_OK) {
                pickFile()
            }
            // Picker results are forwarded, and any other request code is ignored.
            1010 -> imagePicker.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun selectDocument(documentId: String?) {
        // A null or unknown id throws, which leaves document unset.
        document = SdkGlobals.documentTypes.find { it.id == documentId } ?: throw RuntimeException(
            "${MicroblinkManualPresenter::class.java.simpleName} document by id not found [id = $documentId]"
        )
    }

    override fun requestCameraPermission() {
        // A grant goes to handleReset, which starts the camera; a denial is logged and the screen
        // closes.
        permissionManager.requestPermission(
            "android.permission.CAMERA",
            { handleReset() },
            {
                logManager.sendMessage(
                    "microblink permission denied",
                    LogLevel.DEBUG,
                    JSONObject().apply { put("screen", "doc_res") }
                )
                manualNavigator.close()
            }
        )
    }

    override fun toggleFlash() {
        logFlashClick()
        // The flag kept here is the only torch state, and the camera and view both follow it.
        torchOn = !torchOn
        cameraService.setFlash(torchOn)
        manualView.setFlashOn(torchOn)
    }

    override fun takePhoto() {
        logManager.logMessage("MicroblinkScreen click on scan button")
        // Scanning stays disabled until the popup is answered, which prevents a second shot while
        // one is pending.
        manualView.setScanEnabled(false)
        cameraService.takePhoto { bitmap ->
            shutterSound.play(MediaActionSound.SHUTTER_CLICK)
            scope.launch {
                // The popup shows a resized bitmap, while Continue saves the full-size original.
                manualView
                    .createConfirmPopup(document, bitmapManager.resize(bitmap))
                    .doOnContinue {
                        captureImage(bitmap)
                    }
                    .doOnNo {
                        // Scanning was disabled when the shot started, and a rejected image enables
                        // it again.
                        manualView.setScanEnabled(true)
                    }
            }
        }
    }

    override fun goBack() {
        logManager.logMessage("MicroblinkScreen click on microblink back button")
        manualNavigator.close()
    }

    override fun pickFile() {
        imagePicker.pickImage { result ->
            result?.let {
                // Only files that pass the size check are decoded and offered in the popup.
                if (documentValidator.validateFileSize(it)) {
                    val imageBitmap = BitmapFactory.decodeFile(it.path)
                    scope.launch {
                        manualView
                            .createConfirmPopup(document, bitmapManager.resize(imageBitmap))
                            .doOnContinue {
                                captureImage(imageBitmap)
                            }
                            .doOnNo {
                                manualView.setScanEnabled(true)
                            }
                    }
                } else {
                    // An oversized file shows the error screen with code 1012, which
                    // onActivityResult later handles.
                    manualNavigator.showFileError(1012)
                }
            }
        }
    }

    override fun setManualMode(manualMode: Boolean) {
        this.manualMode = manualMode
    }
}
