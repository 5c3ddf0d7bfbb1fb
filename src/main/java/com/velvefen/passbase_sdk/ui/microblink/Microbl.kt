/*
 * Runs the camera document scan for one chosen document type, capturing its front and, when
 * needed, its back, and hands the captured images and extracted data to the session before moving
 * the router on. onCreate resolves the document from intent extras, and setupRecognizer wires a
 * RecognizerRunnerView with a BlinkIdCombinedRecognizer, orientation helpers and an inflated
 * overlay. Scan results arrive through onScanningDone or the first-side metadata callback and go
 * to submitProcessedDocument. That method either switches to the back side, validates and
 * finishes, or falls back to a confirm popup. A manual path (help text, scan button, confirm
 * popup) feeds the same images list that finishWithResult writes to files. The fields side, images
 * and timer are shared by both paths, and lifecycle callbacks forward to the view while tracking
 * state.
 */
package com.velvefen.passbase_sdk.ui.microblink

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.microblink.MicroblinkSDK
import com.microblink.entities.recognizers.Recognizer
import com.microblink.entities.recognizers.RecognizerBundle
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer
import com.microblink.licence.exception.InvalidLicenceKeyException
import com.microblink.metadata.detection.points.DisplayablePointsDetection
import com.microblink.view.CameraAspectMode
import com.microblink.view.CameraEventsListener
import com.microblink.view.recognition.ScanResultListener
import com.microblink.view.recognition.RecognizerRunnerView
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.microblink.result.extract.RecognitionResultEntry
import com.velvefen.passbase_sdk.microblink.result.extract.RecognitionResultExtractors
import app.confirm.ConfirmPopup
import app.logging2.LogLevel
import app.model.DocumentData
import app.model.MBDocument
import app.model.SelectableOption
import app.model.DocumentType
import app.model.DocumentErrorType
import app.model.UploadImage
import app.sdk.SdkGlobals
import autofocus.AutofocusHandler
import base.BaseActivity
import camera.AutofocusNotSupportedException
import camera.CameraResolutionTooLowException
import camera.CameraType
import combined.CombinedResult
import combined.DataMatchResult
import extraction.DefaultExtractorFactory
import geometry.Rectangle
import highres.ImageWrapper
import metadata.MetadataCallbacks
import orientation.Orientation
import overlay.OrientationHelper
import permission.CameraSupport
import permission.CameraSupportResult
import permission.PermissionHelper
import recognition.CameraInitException
import recognition.RecognitionSuccessType
import recognition.RecognizerException
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView
import tracking.OrientationTracker
import utils.setClickAction
import org.json.JSONObject
import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The activity is registered as both camera events listener and scan result listener in
 * setupRecognizer, so the recognizer view calls the overrides below directly.
 */
class Microbl : BaseActivity(), CameraEventsListener, ScanResultListener {

    private val captureController by lazy { CaptureController() }
    /**
     * These services are resolved from the global graph on first access, so SdkGlobals.graph must
     * be populated before onCreate touches permissionManager or the overlay touches
     * resourceManager.
     */
    private val resourceManager by lazy { SdkGlobals.graph.resourceManager }
    private val bitmapManager by lazy { SdkGlobals.graph.bitmapProcessor }
    private val permissionManager by lazy { SdkGlobals.graph.permissionManager }
    private val documentValidator by lazy { SdkGlobals.graph.documentValidator }
    private val resultParser by lazy { ScanResultParser() }

    /**
     * Bound to the main looper, so delayed resumeRecognition calls run on the UI thread, e.g. 500
     * ms after preview start or 1000 ms after a side switch.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Microblink recognizer wrapper class
     */
    private var mRecognizerBundle: RecognizerBundle? = null
    /**
     * Flipped only in onTorchToggled after the view reports success, so the icon follows the torch
     * state the camera accepted, not the button press.
     */
    private var torchOn = false

    /**
     * Set in onCreate only after the document id resolves; onDestroy checks isInitialized because
     * onCreate can return early through onBackPressed.
     */
    lateinit var microblinkFocusHandler: AutofocusHandler

    private lateinit var mIbTorch: ImageView

    /**
     * Overlay content layout
     */
    private var contentLayout: FrameLayout? = null
    /**
     * Stays null until setupRecognizer finds it, which is why most calls on it use safe calls.
     */
    private var recognizerView: RecognizerRunnerView? = null
    /**
     * These overlay views are rebound every time createOverlayView runs, so after
     * resetHelpersAfterConfig they point at the new overlay.
     */
    private lateinit var bottomPanel: View
    private lateinit var helpText: View
    private lateinit var centerAnimImg: ImageView
    private lateinit var centerAnimImgAdd: ImageView
    private lateinit var bgImage: ImageView
    private lateinit var hintTxt: TextView
    private lateinit var scanFrameView: View

    private lateinit var documentConfirmPopupView: ConfirmPopup
    private var permissionHelper: PermissionHelper? = null
    private var orientationTracker: OrientationTracker? = null
    private var orientationHelper: OrientationHelper? = null

    /**
     * Moves to SECOND_SIDE through showSecondSide, the confirm popup, or a two-sided help flow;
     * onResume puts it back to FIRST_SIDE, so a back-side scan interrupted by pausing restarts
     * from the front.
     */
    private var side = DocumentSide.FIRST_SIDE
    /**
     * Mirrors the lifecycle: onStart and onPause set STARTED, onResume sets RESUMED, onStop sets
     * CREATED and onDestroy sets DESTROYED. Only onCameraPreviewStarted reads it, to set metering
     * areas while resumed.
     */
    private var state = ScreenState.DESTROYED

    // delay before the help text is shown
    private val timeoutMillis: Long = 10000

    /**
     * Captured frames in capture order. finishWithResult passes index >= 1 as the second
     * UploadImage argument, so the first frame gets false and later frames true. Cleared in
     * onStart and replaced on help click or manual-capture setup.
     */
    private var images: MutableList<ImageWrapper> = ArrayList()

    /**
     * One-shot help timer created in setupOverlayViews; showHelp, manual-capture setup,
     * finishWithResult and onDestroy cancel it and null it so it can be recreated.
     */
    private var timer: Timer? = null
    /**
     * Kept so that starting a new pulse cancels the previous animator instead of leaving two
     * update listeners driving the same view.
     */
    private var scanAnimator: ValueAnimator? = null

    /**
     * represents the current user selected document
     */
    private lateinit var doc: SelectableOption

    /**
     * Read from the intent in onCreate and stored unchanged in the DocumentData built by
     * finishWithResult.
     */
    private var userChoseDocument = false

    /**
     * represents whether back button is enabled or not
     */
    private var backEnabled = true

    /**
     * Put under the "screen" key in every JSON payload sent to the logger from this screen.
     */
    private val screenName = "doc_res"

    private enum class ScreenState { DESTROYED, CREATED, STARTED, RESUMED }

    private enum class DocumentSide {
        FIRST_SIDE,
        SECOND_SIDE
    }

    /**
     * Pauses frame recognition without releasing the camera; resumeRecognition is the matching
     * restart.
     */
    private fun stopRecognizer() {
        if (recognizerView != null) {
            recognizerView!!.pauseScanning()
        }
    }

    /**
     * Used when the user rejects the photo in the confirm popup. It drops the frame captured for
     * that popup, clears the orientation overlays and restarts the pulse and hint for the current
     * side. Recognition is resumed at once here and again by the 1000 ms post queued in
     * showSideAnimIfNeeded.
     */
    private fun restartScanning() {
        val isSecondSide = side == DocumentSide.SECOND_SIDE
        removeLastImage()
        resetHelpers()
        showSideAnimIfNeeded(true)
        startScanAnimation()
        updateHint(isSecondSide)
        resumeRecognition()
    }

    /**
     * No-op on an empty list, so a double rejection cannot throw.
     */
    private fun removeLastImage() {
        if (images.isNotEmpty()) {
            images.removeAt(images.lastIndex)
        }
    }

    /**
     * Both side branches currently behave the same: with true, recognition pauses now and resumes
     * 1000 ms later; with false, nothing happens.
     */
    private fun showSideAnimIfNeeded(isVisible: Boolean) {
        when (side) {
            DocumentSide.FIRST_SIDE -> showSideAnim(isVisible)
            DocumentSide.SECOND_SIDE -> showSecondSideAnim(isVisible)
        }
    }

    /**
     * Does nothing before setupRecognizer. The flag is true only on the first side; the second
     * side resumes with false so the combined recognizer keeps what it gathered from the front.
     */
    private fun resumeRecognition() {
        val view = recognizerView ?: return
        if (side == DocumentSide.SECOND_SIDE) {
            view.resumeScanning(false)
        } else {
            view.resumeScanning(true)
        }
    }

    /**
     * Switches the screen to manual capture. The bottom panel slides up from a 1000 px offset over
     * 300 ms, and the help text slides away. The scan frame fades in, recognition pauses, and the
     * help timer is cancelled so the help text is not slid in again.
     */
    private fun showHelp() {
        logger.logMessage("MicroblinkScreen click on microblink hint")
        logger.sendMessage("microblink_help", LogLevel.DEBUG, JSONObject().put("screen", screenName))

        bottomPanel.translationY = 1000f
        bottomPanel.visibility = View.VISIBLE
        bottomPanel.animate().setDuration(300).translationY(0f).start()

        centerAnimImg.alpha = 0f

        helpText.animate().setDuration(300).translationY(-1000f).start()

        scanFrameView.alpha = 0f
        scanFrameView.visibility = View.VISIBLE
        scanFrameView.animate().setDuration(300).alpha(1f).start()

        updateHint(side == DocumentSide.SECOND_SIDE)

        centerAnimImgAdd.visibility = View.GONE
        recognizerView?.pauseScanning()
        timer?.cancel()
        timer = null
    }

    /**
     * Finishes first and then asks the router for the next step, so the next screen starts after
     * this one is closing.
     */
    private fun exitScreen() {
        finish()
        SdkGlobals.router.nextStep()
    }

    /**
     * Posts to the UI thread so it can be called from the torch result callback as well as during
     * overlay creation.
     */
    private fun updateTorchButtonIcon(enabled: Boolean) {
        runOnUiThread {
            if (enabled) {
                mIbTorch.setImageResource(R.drawable.passbase_torch_on)
            } else {
                mIbTorch.setImageResource(R.drawable.passbase_torch_off)
            }
        }
    }

    /**
     * The clear callback resets the orientation overlays, and point detections go to onDetection.
     * The first-side callback runs the same submission as onScanningDone, so a completed front
     * side can trigger a back-side switch before the full scan ends. State updates are ignored.
     */
    private fun setupMetadataCallbacks() {
        val metadataCallbacks = MetadataCallbacks()
        metadataCallbacks.setClearCallback { resetHelpers() }
        metadataCallbacks.setStateCallback { }
        metadataCallbacks.setPointsDetectionCallback { displayablePointsDetection -> onDetection(displayablePointsDetection) }
        metadataCallbacks.setFirstSideCallback { submitProcessedDocument() }

        recognizerView?.setMetadataCallbacks(metadataCallbacks)
    }

    /**
     * Uses a non-null assertion, so this relies on setupRecognizer creating the tracker before
     * setupMetadataCallbacks registers this callback. The helper is cleared on each detection so
     * only the tracker's drawing shows.
     */
    private fun onDetection(detection: DisplayablePointsDetection) {
        orientationTracker!!.onDetection(detection)
        orientationHelper?.clear()
    }

    private fun resetHelpers() {
        orientationTracker?.clear()
        orientationHelper?.clear()
    }

    /**
     * Inflated with the recognizer view only for layout params, not attached, and added to
     * contentLayout by the caller. The torch click asks for the opposite of torchOn, but torchOn
     * itself changes only in onTorchToggled.
     */
    private fun createOverlayView(): View {
        val documentOverlay = layoutInflater.inflate(R.layout.passbase_microbl_overlay, recognizerView, false)

        documentOverlay.findViewById<View>(R.id.passbase_microbl_extra_hint)?.visibility = View.GONE

        mIbTorch = documentOverlay.findViewById(R.id.passbase_microbl_flash)
        updateTorchButtonIcon(torchOn)
        mIbTorch.setOnClickListener {
            logger.logMessage("MicroblinkScreen click on microblink flash")
            recognizerView?.setTorchState(!torchOn) { success -> onTorchToggled(success) }
        }

        setupOverlayViews(documentOverlay as ViewGroup)
        return documentOverlay
    }

    /**
     * A failed toggle leaves torchOn and the icon unchanged.
     */
    private fun onTorchToggled(success: Boolean) {
        if (success) {
            logger.sendMessage("microblink_torch", LogLevel.DEBUG, JSONObject().put("screen", screenName))
            torchOn = !torchOn
            runOnUiThread {
                updateTorchButtonIcon(torchOn)
            }
        }
    }

    /**
     * Flips the document image and calls [onAnimationEnd] when the fade out is over
     */
    private fun showAnimWithAction(onAnimationEnd: () -> Unit) {
        // Timeline: the front image fades in over 0–500 ms while rotating 0 to 180 degrees over
        // 0–1000 ms. It fades out from 1500 to 2500 ms, and only then does onAnimationEnd run.
        runOnUiThread {
            centerAnimImgAdd.visibility = View.GONE
            with(centerAnimImg) {
                alpha = 0f
                setImageResource(R.drawable.passbase_document_front)
                // With the symmetric accelerate-decelerate curve, the rotation is at 90 degrees at
                // 500 ms, so the swap to the back image happens while the card is edge-on. The
                // no-argument Handler uses the UI looper here because this runs inside
                // runOnUiThread.
                Handler().postDelayed({ setImageResource(R.drawable.passbase_document_back) }, 500L)

                val anim1 = ObjectAnimator.ofFloat(this, "rotationY", 0f, 180f).apply {
                    duration = 1000
                    startDelay = 0
                    interpolator = AccelerateDecelerateInterpolator()
                }
                anim1.start()

                val anim2 = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f).apply {
                    duration = 500
                    startDelay = 0
                    interpolator = AccelerateDecelerateInterpolator()
                }
                anim2.start()

                val anim3 = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f).apply {
                    duration = 1000
                    startDelay = 1500
                    interpolator = AccelerateDecelerateInterpolator()
                }
                anim3.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(animator: Animator) {}
                    override fun onAnimationEnd(animator: Animator) {
                        onAnimationEnd.invoke()
                        // Alpha is forced back to 0 after the callback so the flipped card never
                        // stays visible.
                        this@with.alpha = 0f
                    }

                    override fun onAnimationCancel(animator: Animator) {}
                    override fun onAnimationRepeat(animator: Animator) {}
                })
                anim3.start()
            }
        }
    }

    /**
     * Disables back and shows the upload screen before saving. Each frame is saved as image_<doc
     * id>_<index + add>.png from a coroutine. handlerSave is created here on the UI thread, so the
     * DocumentData append and the exit run on the main thread after the last save callback.
     */
    private fun finishWithResult() {
        scanFrameView.animate().setDuration(300).alpha(0f).start()
        timer?.cancel()
        timer = null
        startUploading()

        val handlerGoToNextView = Handler {
            exitScreen()
            true
        }

        val imageList = ArrayList<UploadImage>()
        val handlerSave = Handler {
            val dataJson = (getDocumentInfoJson() ?: JSONObject()).toString()
            val documentData = DocumentData(doc.id, imageList, dataJson,
                userChoseDocument, DocumentType.IMAGE)
            SdkGlobals.sessionConfig.docData.add(documentData)
            handlerGoToNextView.sendEmptyMessage(0)
            true
        }

        // Captured before the coroutine starts so the last-index check uses the list size at
        // finish time.
        val imageSize = images.size
        // Replacing earlier documents with this id offsets the file numbers by 10. For example,
        // with id abc and two frames, the files become image_abc_10.png and image_abc_11.png
        // instead of image_abc_0.png and image_abc_1.png.
        val add = if (SdkGlobals.sessionConfig.removeDocsWithId(doc.id)) 10 else 0
        GlobalScope.launch {
            images.forEachIndexed { index, wrapper ->
                val fileName = "image_" + doc.id + "_" + (index + add) + ".png"
                // A frame that yields no bitmap is skipped, so imageList can hold fewer entries
                // than images.
                val bitmap = wrapper.image.toBitmap() ?: run {
                    if (index + 1 >= imageSize) handlerSave.sendEmptyMessage(0)
                    return@forEachIndexed
                }
                bitmapManager.save(bitmap, fileName) { absolutePath, _, _ ->
                    imageList.add(UploadImage(absolutePath, index >= 1, fileName))
                    // handlerSave fires once, from the save callback of the last index (index + 1
                    // reaching imageSize), or above when that frame gives no bitmap. The document
                    // data is then stored with whatever imageList holds at that moment.
                    if (index + 1 >= imageSize) {
                        handlerSave.sendEmptyMessage(0)
                    }
                }
            }
        }
    }

    /**
     * starts the pulsing scan animation
     */
    private fun startScanAnimation() {
        // Each cycle animates a value from 0.45 to 1 over 1000 ms. The value drives the scale
        // directly, and the alpha is set to 1 - value, so the ring grows from 45% to full size
        // while fading from 0.55 to 0. The animation repeats up to 9999 times.
        runOnUiThread { resetCenterAnim() }

        centerAnimImgAdd.visibility = View.VISIBLE
        val animator = ValueAnimator.ofFloat(0.45f, 1f)
        animator.duration = 1000
        animator.repeatMode = ValueAnimator.RESTART
        animator.repeatCount = 9999
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Float
            centerAnimImgAdd.scaleX = value
            centerAnimImgAdd.scaleY = value
            centerAnimImgAdd.alpha = 1 - value
        }
        scanAnimator?.cancel()
        scanAnimator = animator
        animator.start()
    }

    /**
     * Undoes the flip left by showAnimWithAction by resetting the rotation to 0 and showing the
     * scan image, which fades in over 100 ms.
     */
    private fun resetCenterAnim() {
        centerAnimImg.rotationY = 0f
        centerAnimImg.alpha = 0f
        centerAnimImg.setImageResource(R.drawable.passbase_document_scan)
        centerAnimImg.animate().setDuration(100).alpha(1f).start()
    }

    /**
     * get the data json from blinkid results
     *
     * data json will be null if failed to scan
     * @return data json
     */
    private fun getDocumentInfoJson(): JSONObject? {
        // Returns null when there is no recognizer, when the first result is not a CombinedResult,
        // when the data match is Failed, or when extraction throws. If no entry has the key
        // total_result, an empty object is returned. As side effects it sets RESULT_OK with the
        // bundle saved into an intent and pauses scanning.
        val recognizerCount = mRecognizerBundle?.recognizers?.size ?: 0
        if (recognizerCount == 0) return null

        var documentInfo: JSONObject? = null
        val recognizerResult = mRecognizerBundle!!.recognizers[0].result as Recognizer.Result
        if (recognizerResult is CombinedResult) {
            if (recognizerResult.documentDataMatch != DataMatchResult.Failed) {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                mRecognizerBundle!!.saveToIntent(intent)

                recognizerView?.pauseScanning()
                // The factory is set before every extraction so getFactory below never depends on
                // earlier setup.
                RecognitionResultExtractors.setFactory(DefaultExtractorFactory())

                val recognizers = mRecognizerBundle?.recognizers
                try {
                    var jsonMain = JSONObject()
                    if (recognizers != null) {
                        for (recognizer in recognizers) {
                            // Every recognizer is run through its extractor; if several entries
                            // are keyed total_result, the last one parsed wins.
                            val entries = RecognitionResultExtractors.getFactory().createExtractor(recognizer)
                                .extract(this, recognizer) as List<RecognitionResultEntry>
                            for (entry in entries) {
                                if (entry.key == "total_result") {
                                    jsonMain = JSONObject(entry.value)
                                }
                            }
                        }
                    }

                    Log.d("MICROBLINK", "jsonMain: ${jsonMain.length()} fields")

                    logger.sendMessage("auto photo", LogLevel.DEBUG, JSONObject().apply {
                        put("screen", screenName)
                        put("doc", doc.id)
                    })
                    documentInfo = jsonMain
                } catch (e: Exception) {
                    logger.sendMessage("microblink_front_image_error", LogLevel.DEBUG, JSONObject().apply {
                        put("screen", screenName)
                        put("error", e.message)
                    })
                }
            } else {
                logger.sendMessage(
                    "combinedRecognizer.combinedResult.documentDataMatch != DataMatchResult.Failed for add docs in Microblinc",
                    LogLevel.WARNING)
            }
        }
        return documentInfo
    }

    /**
     * After this, onBackPressed returns early, so the user cannot leave while files are being
     * written.
     */
    private fun startUploading() {
        backEnabled = false
        SdkGlobals.router.showUploadScreen(this)
    }

    /**
     * A null recognizer result gives a null document, which submitProcessedDocument treats like an
     * unknown type.
     */
    private fun convertResult(blinkIdCombinedResult: BlinkIdCombinedRecognizer.Result?): MBDocument? {
        if (blinkIdCombinedResult == null) return null

        val data = resultParser.parse(blinkIdCombinedResult)
        return resultParser.toDocument(data)
    }

    /**
     * The side is set before showSideAnimIfNeeded so the second-side branch is chosen and the hint
     * reads for the back. The pulse only restarts after the flip finishes, about 2500 ms later.
     */
    private fun showSecondSide() {
        side = DocumentSide.SECOND_SIDE
        resetHelpers()
        showSideAnimIfNeeded(true)
        showAnimWithAction {
            startScanAnimation()
        }
        updateHint(true)
        resumeRecognition()
    }

    /**
     * Uses the same checks as getDocumentInfoJson but returns a result read from a new
     * BlinkIdCombinedRecognizer loaded from the saved intent, not the live one. It also sets
     * RESULT_OK and pauses scanning on success.
     */
    private fun getDocumentInfoResult(): BlinkIdCombinedRecognizer.Result? {
        val recognizerCount = mRecognizerBundle?.recognizers?.size ?: 0
        if (recognizerCount == 0) return null

        val recognizerResult = mRecognizerBundle!!.recognizers[0].result as Recognizer.Result
        if (recognizerResult is CombinedResult) {
            if (recognizerResult.documentDataMatch != DataMatchResult.Failed) {
                val intent = Intent()
                setResult(RESULT_OK, intent)
                mRecognizerBundle!!.saveToIntent(intent)

                // get the combined result
                val recognizer = BlinkIdCombinedRecognizer()
                RecognizerBundle(recognizer).loadFromIntent(intent)
                val combinedResult = recognizer.result as BlinkIdCombinedRecognizer.Result

                recognizerView?.pauseScanning()

                return combinedResult
            }
            logger.sendMessage(
                "combinedRecognizer.combinedResult.documentDataMatch != DataMatchResult.Failed for add docs in Microblinc",
                LogLevel.WARNING)
        }
        return null
    }

    /**
     * Reached from onScanningDone and the first-side metadata callback. A missing result or
     * unknown type falls back to the confirm popup so the user decides; any typed result goes
     * through validation.
     */
    private fun submitProcessedDocument() {
        val data = convertResult(getDocumentInfoResult())
        when (data?.type) {
            null -> showDocumentConfirmPopup()
            else -> submitDocument(data)
        }
    }

    /**
     * The back-side need is decided before capture. processBitmapAsync then waits for focus and
     * adds one more frame to images before this decision runs; the bitmap itself is unused here.
     */
    private fun submitDocument(data: MBDocument?) {
        val needsBackSide = resultParser.requiresBackSide(data?.type)
        processBitmapAsync {
            // On the first side, a type that needs a back side switches to the second side and
            // scans again. Otherwise the document is checked and any error shown.
            if (side == DocumentSide.FIRST_SIDE && needsBackSide) {
                showSecondSide()
            } else {
                val documentError = findDocumentError(data)
                // A result that passes validation stops recognition and uploads the captured images
                // instead of showing a document error.
                if (documentError == null) {
                    stopRecognizer()
                    finishWithResult()
                } else {
                    showDocumentError(documentError)
                }
            }
        }
    }

    /**
     * Method initializes the overlay view of the scanning screen
     */
    private fun setupOverlayViews(documentOverlay: ViewGroup) {
        // The confirm popup lives in the activity layout, not the overlay, so it is found and
        // hidden first. For documents without an overlay, the shape is fixed at 300 by 218 dp.
        initDocumentConfirmPopup()

        // we need to resize the document placeholder image
        if (doc.isWithoutOverlay) {
            val docShape = documentOverlay.findViewById<View>(R.id.passbase_microbl_document_shape)
            val lp = docShape.layoutParams
            lp.width = resourceManager.dpToPx(300)
            lp.height = resourceManager.dpToPx(218)
            docShape.layoutParams = lp
        }

        // init right and center anim img
        centerAnimImg = documentOverlay.findViewById(R.id.passbase_microbl_anim)
        centerAnimImgAdd = documentOverlay.findViewById<ImageView>(R.id.passbase_microbl_anim_add)

        // hide background image
        bgImage = documentOverlay.findViewById<ImageView>(R.id.passbase_microbl_bg_img)
            .apply { alpha = 0f }

        // init the bottom panel
        bottomPanel = documentOverlay.findViewById<View>(R.id.passbase_microbl_scan_layout)
        helpText = documentOverlay.findViewById<View>(R.id.passbase_microbl_help)

        // init hint text
        hintTxt = documentOverlay.findViewById(R.id.passbase_microbl_hint)

        // init scan frame view
        scanFrameView = documentOverlay.findViewById<View>(R.id.fragment_scan_corners)

        // init help button
        helpText.setClickAction {
            // clear images
            images = ArrayList()

            // reset after manual image uploading
            side = DocumentSide.FIRST_SIDE

            // now show the bottom panel for manual capture
            showHelp()
        }

        // scan button
        val scanButton = documentOverlay.findViewById<View>(R.id.passbase_microbl_scan_btn)
        // The high-resolution capture callback goes to processHighRes, which logs and moves to the
        // UI thread for the confirm popup.
        scanButton.setClickAction {
            logger.logMessage("MicroblinkScreen click on scan button")

            recognizerView?.captureHighResImage { highResImageWrapper -> processHighRes(highResImageWrapper) }

            captureController.onCapture()
        }

        // back button
        val backButton = documentOverlay.findViewById<View>(R.id.passbase_microbl_back)
        backButton.setClickAction {
            logger.logMessage("MicroblinkScreen click on microblink back button")

            onBackPressed()
        }

        // Created only when none exists, so rebuilding the overlay does not stack timers. It is
        // scheduled at 10000 ms with a 1000 ms period, but run cancels it, so the help text slides
        // in once.
        if (timer == null) {
            val newTimer = Timer()
            timer = newTimer
            newTimer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread { showHelpAnimation() }
                    timer?.cancel()
                    timer = null
                }
            }, timeoutMillis, 1000)
        }

        // setup bottom panel
        if (doc.isManualCapture) {
            bottomPanel.translationY = 1000f
            bottomPanel.visibility = View.VISIBLE
            bottomPanel.animate().setDuration(300).translationY(0f).start()
            updateHint(false)

            // reset images
            images = ArrayList()

            recognizerView?.pauseScanning()
            timer?.cancel()
            timer = null

            centerAnimImg.alpha = 0f
            centerAnimImgAdd.alpha = 0f
            scanFrameView.visibility = View.GONE
            scanFrameView.alpha = 0f
            return
        }

        updateHint(false)

        // setup the scan animation
        startScanAnimation()
    }

    /**
     * Slides the help text down from 1000 px above its place over 300 ms; runs on the UI thread
     * via the timer.
     */
    private fun showHelpAnimation() {
        helpText.translationY = -1000f
        helpText.visibility = View.VISIBLE
        helpText.animate().setDuration(300).translationY(0f).start()
    }

    private fun initDocumentConfirmPopup() {
        documentConfirmPopupView = findViewById<DocumentConfirmPopupView>(R.id.passbase_microbl_document_confirm)
        documentConfirmPopupView.hide(true)
    }

    /**
     * The bundle must be set on the view before create(). The orientation helpers read
     * hostScreenOrientation after create, and the overlay is added last so it sits above them.
     * Rotation is allowed only in multi-window mode on API 24 and up, and recognition times out
     * after 30000 ms.
     */
    private fun setupRecognizer() {
        mRecognizerBundle = RecognizerBundle()
        // create blinkid combined recognizer
        mRecognizerBundle = RecognizerBundle(BlinkIdCombinedRecognizer())

        recognizerView = findViewById(R.id.passbase_recognizer_runner_view)
        recognizerView?.setForceUseLegacyCamera(true)
        recognizerView?.setRecognizerBundle(mRecognizerBundle)
        recognizerView?.setCameraType(CameraType.CAMERA_BACKFACE)
        recognizerView?.setAspectMode(CameraAspectMode.ASPECT_FILL)
        recognizerView?.setScanResultListener(this)
        recognizerView?.setCameraEventsListener(this)
        recognizerView?.setInitialOrientation(Orientation.ORIENTATION_PORTRAIT)
        recognizerView?.setPinchToZoomAllowed(false)
        recognizerView?.setHighResFrameCaptureEnabled(true)
        recognizerView?.setOrientationAllowedListener {
            if (Build.VERSION.SDK_INT >= 24) isInMultiWindowMode else false
        }

        mRecognizerBundle?.setNumMsBeforeTimeout(30000)
        recognizerView?.create()

        // initialize orientation helpers
        val helper = OrientationHelper(this, null, recognizerView?.hostScreenOrientation ?: 0, 7,
            ContextCompat.getColor(this, R.color.passbase_overlay_color))
        orientationHelper = helper
        recognizerView?.addChildView(helper, false)

        val tracker = OrientationTracker(this, recognizerView?.hostScreenOrientation ?: 0,
            recognizerView?.initialOrientation)
        orientationTracker = tracker
        recognizerView?.addChildView(tracker.view, false)

        // setup overlay view containing scan help
        contentLayout = FrameLayout(this)
        contentLayout!!.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        contentLayout!!.addView(createOverlayView())
        recognizerView?.addChildView(contentLayout!!, true)

        // setup callbacks
        setupMetadataCallbacks()
    }

    /**
     * Rebuilds the overlay, which reruns every setup step in setupOverlayViews: help timer if
     * none, manual-capture mode or scan pulse. It then applies the side animation with the given
     * flag.
     */
    private fun resetHelpersAfterConfig(isVisible: Boolean) {
        resetHelpers()
        contentLayout!!.removeAllViews()
        contentLayout!!.addView(createOverlayView())
        showSideAnimIfNeeded(isVisible)
    }

    /**
     * The same doc id extra read in onCreate is logged at every onStart.
     */
    private fun logScreenStart() {
        val docId = intent.getStringExtra("INTENT_KEY_DOC_ID")
        logger.logStartScreen("Microbl", docId)
    }

    /**
     * @param highResImageWrapper - high resolution capture from the camera
     */
    private fun processHighRes(highResImageWrapper: ImageWrapper) {
        logger.sendMessage("microblink_manual_capture", LogLevel.DEBUG, JSONObject().apply {
            put("screen", screenName)
            put("doc", doc.id)
        })

        runOnUiThread { onHighResCapture(highResImageWrapper) }
    }

    /**
     * The frame is added before the popup, and No removes it again. On Continue, a two-sided
     * document with at most one frame flips and asks for the back; otherwise it finishes. For
     * example, one frame stays on screen, while two frames upload.
     */
    private fun onHighResCapture(highResImageWrapper: ImageWrapper) {
        images.add(highResImageWrapper)

        val bitmap = bitmapManager.resize(highResImageWrapper.image.toBitmap())
        documentConfirmPopupView.show(doc, bitmap)
            .doOnContinue {
                if (doc.isDocumentTwoSided && images.size <= 1) {
                    showAnimWithAction { }
                    updateHint(true)
                } else {
                    finishWithResult()
                }
            }
            .doOnNo { removeLastImage() }
    }

    /**
     * With true, recognition pauses at once and resumes after 1000 ms; with false nothing happens.
     */
    private fun showSideAnim(isVisible: Boolean) {
        if (isVisible) {
            stopRecognizer()
        }

        if (isVisible) {
            handler.postDelayed({ resumeRecognition() }, 1000)
        }
    }

    private fun showSecondSideAnim(isVisible: Boolean) {
        if (isVisible) {
            stopRecognizer()
        }

        if (isVisible) {
            handler.postDelayed({ resumeRecognition() }, 1000)
        }
    }

    /**
     * The frame captured by processBitmapAsync is already in images. Continue on a two-sided first
     * side marks the back side and switches to manual capture; otherwise it finishes. No calls
     * restartScanning, which drops that frame.
     */
    private fun showDocumentConfirmPopup() {
        processBitmapAsync { bitmap ->
            val resized = bitmapManager.resize(bitmap)
            documentConfirmPopupView.show(doc, resized)
                .doOnContinue {
                    if (doc.isDocumentTwoSided && side == DocumentSide.FIRST_SIDE) {
                        side = DocumentSide.SECOND_SIDE
                        showHelp()
                    } else {
                        finishWithResult()
                    }
                }
                .doOnNo { restartScanning() }
        }
    }

    /**
     * Hands the validation error to the router; scanning stays paused from the earlier result.
     */
    private fun showDocumentError(error: DocumentErrorType) {
        SdkGlobals.router.showErrorForDocument(doc.id, error)
    }

    /**
     * The second argument is true for the front-side instruction and false for the back.
     */
    private fun updateHint(secondSide: Boolean) {
        runOnUiThread {
            hintTxt.text = SdkGlobals.graph.localizedStrings.getScanInstruction(doc.id, !secondSide)
        }
    }

    /**
     * Captures a high resolution frame once the camera is focused
     */
    private fun processBitmapAsync(onDone: (Bitmap?) -> Unit) {
        runOnUiThread {
            microblinkFocusHandler.awaitStableAutofocus {
                recognizerView?.captureHighResImage { highResImageWrapper ->
                    runOnUiThread {
                        images.add(highResImageWrapper)
                        onDone.invoke(highResImageWrapper.image.toBitmap())
                    }
                }
            }
        }
    }

    /**
     * A null document yields no error, so submitDocument treats it as valid and finishes.
     */
    private fun findDocumentError(result: MBDocument?): DocumentErrorType? {
        if (result == null) return null
        return documentValidator.validateDocument(doc.id, result)
    }

    /**
     * Recognition stays paused while the torch button and metering are set up. The metering
     * rectangle starts at 0.33 with a size of 0.33, covering the middle third of the frame from
     * 0.33 to 0.66. Scanning resumes after 500 ms.
     */
    override fun onCameraPreviewStarted() {
        stopRecognizer()
        // The torch button is hidden when isCameraTorchSupported() returns false.
        if (!recognizerView!!.isCameraTorchSupported()) {
            mIbTorch.visibility = View.INVISIBLE
        }

        if (state == ScreenState.RESUMED) {
            recognizerView?.setMeteringAreas(arrayOf(Rectangle(0.33f, 0.33f, 0.33f, 0.33f).toRectF()), true)
        }

        handler.postDelayed({ resumeRecognition() }, 500)
    }

    /**
     * Unsuccessful results are ignored and scanning continues; any other type is submitted on the
     * UI thread.
     */
    override fun onScanningDone(recognitionSuccessType: RecognitionSuccessType) {
        if (recognitionSuccessType == RecognitionSuccessType.UNSUCCESSFUL) return

        runOnUiThread { submitProcessedDocument() }
    }

    /**
     * Errors are only mapped to a message and logged; the screen stays open. CameraInitException
     * logs an empty message.
     */
    override fun onError(ex: Throwable) {
        val error = when (ex) {
            is CameraResolutionTooLowException -> "Camera resolution too low"
            is RecognizerException -> "There was an error starting a native recognizer"
            is UnsatisfiedLinkError -> "Native library not loaded"
            is AutofocusNotSupportedException -> "Autofocus required, but not supported"
            is CameraInitException -> ""
            is SecurityException -> "Camera permission not given"
            else -> "Camera not ready"
        }
        logger.sendMessage("microblink_front_image_error", LogLevel.WARNING, JSONObject().apply {
            put("screen", screenName)
            put("error", error)
        })
    }

    /**
     * Does nothing before setupRecognizer; otherwise both orientation overlays get the view's new
     * host orientation.
     */
    override fun onActivityFlip() {
        val view = recognizerView ?: return
        orientationTracker?.setHostActivityOrientation(view.hostScreenOrientation)
        orientationHelper?.setHostActivityOrientation(view.hostScreenOrientation)
    }

    /**
     * The focus handler is restarted whenever the preview stops.
     */
    override fun onCameraPreviewStopped() {
        resetHelpers()
        microblinkFocusHandler.start()
    }

    /**
     * Ignored once uploading has started; otherwise leaves with the slide transition.
     */
    override fun onBackPressed() {
        logger.logMessage("Microblink onBackPressed called")
        if (!backEnabled) return

        super.onBackPressed()
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val recognizerView = recognizerView ?: return
        recognizerView.changeConfiguration(newConfig)

        // notify orientation helpers on orientation change
        orientationTracker?.setHostActivityOrientation(recognizerView.hostScreenOrientation)
        orientationHelper?.setHostActivityOrientation(recognizerView.hostScreenOrientation)
    }

    /**
     * Entry animation is suppressed with zero transitions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        overridePendingTransition(0, 0)

        torchOn = false

        val docId = intent.getStringExtra("INTENT_KEY_DOC_ID") ?: ""
        userChoseDocument = intent.getBooleanExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", false)

        // An empty id triggers back, and onCreate stops there.
        if (docId.isEmpty()) return onBackPressed()

        // An id that matches no known document type also backs out, leaving doc unset.
        SdkGlobals.documentTypes.firstOrNull { it.id == docId }?.let { doc = it } ?: return onBackPressed()

        // Created before setupRecognizer so the camera callbacks that use it find it initialised.
        microblinkFocusHandler = AutofocusHandler(this)

        MicroblinkSDK.e(false)
        MicroblinkSDK.d(NEW_ONE, LICENSEE, this)

        // do setup related to recognizer
        setupRecognizer()

        val root: ViewGroup = findViewById(R.id.passbase_microbl_root)

        // add permission helper
        permissionHelper = PermissionHelper(this)
        val permissionView = permissionHelper!!.view
        if (permissionView != null) {
            root.addView(permissionView)
        }

        permissionManager.attach(this)
    }

    /**
     * Cancels the timer, scan pulse and focus handler so none fire after the activity is gone.
     */
    override fun onDestroy() {
        super.onDestroy()

        state = ScreenState.DESTROYED
        recognizerView?.destroy()
        timer?.cancel()
        timer = null
        scanAnimator?.cancel()
        if (this::microblinkFocusHandler.isInitialized) microblinkFocusHandler.reset()
        permissionManager.release()
    }

    override fun onPause() {
        super.onPause()

        state = ScreenState.STARTED
        recognizerView?.pause()
    }

    /**
     * Coming back while on the back side restarts from the front and rebuilds the overlay with the
     * side animation off. Otherwise, the side animation is applied with the flag off, which does
     * nothing, before the view and recognition resume.
     */
    override fun onResume() {
        super.onResume()

        state = ScreenState.RESUMED
        resetHelpers()
        if (side == DocumentSide.SECOND_SIDE) {
            side = DocumentSide.FIRST_SIDE
            resetHelpersAfterConfig(false)
        } else {
            showSideAnimIfNeeded(false)
        }

        recognizerView?.resume()
        resumeRecognition()
    }

    /**
     * Images are cleared on each start, so frames from an earlier visit never reach
     * finishWithResult.
     */
    override fun onStart() {
        super.onStart()

        logScreenStart()

        images.clear()
        state = ScreenState.STARTED
        recognizerView?.start()
    }

    /**
     * The confirm popup is hidden so it does not reappear stale when the screen returns.
     */
    override fun onStop() {
        super.onStop()

        state = ScreenState.CREATED
        recognizerView?.stop()
        documentConfirmPopupView.hide(true)
    }

    override fun onUnrecoverableError(p0: Throwable) {
        logger.sendMessage("microblink  onUnrecoverableError ${p0.message}", LogLevel.WARNING)
    }

    /**
     * When autofocus stops, the focus handler is restarted.
     */
    override fun onAutofocusStopped(rects: Array<Rect>?) {
        microblinkFocusHandler.start()
    }

    override fun getLayoutId(): Int = R.layout.passbase_activity_microbl

    override fun onAutofocusFailed() {
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Assumes onCreate created the permission helper.
        permissionHelper!!.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * A denied camera permission triggers another permission request through the helper.
     */
    override fun onCameraPermissionDenied() {
        permissionHelper!!.requestPermission()
    }

    /**
     * Forwards autofocus start to the focus handler, which processBitmapAsync waits on.
     */
    override fun onAutofocusStarted(rects: Array<Rect>?) {
        microblinkFocusHandler.onAutofocusStarted()
    }

    companion object {
        private const val NEW_ONE = "MICROBLINK_LICENSE_KEY_PLACEHOLDER"
        private const val LICENSEE = "MICROBLINK_LICENSEE_PLACEHOLDER"

        /**
         * Returns false when the call with the licence values throws InvalidLicenceKeyException;
         * otherwise it depends only on the camera support check.
         */
        fun isSupported(context: Context): Boolean {
            try {
                MicroblinkSDK.d(NEW_ONE, LICENSEE, context)
            } catch (e: InvalidLicenceKeyException) {
                return false
            }
            return CameraSupport.check(context) == CameraSupportResult.RECOGNIZER_SUPPORTED
        }

        /**
         * A null docId is stored as-is, and onCreate then reads an empty id and backs out.
         */
        fun start(context: Context, docId: String?, userChooseDoc: Boolean) {
            val intent = Intent(context, Microbl::class.java)
            intent.putExtra("INTENT_KEY_DOC_ID", docId)
            intent.putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChooseDoc)
            context.startActivity(intent)
        }
    }
}
