/*
 * Binds the widgets of a document-scan screen, forwards its buttons to the presenter, and lets the
 * presenter drive the UI through the DocumentConfirmView overrides: flash icon, file-button
 * visibility, instruction text, scan button state, confirm popup and a card-flip hint.
 * onViewCreated must run before any override touches a widget, because every widget is a lateinit
 * field that throws if read before it is bound. The presenter and cameraService are assigned from
 * outside, after construction.
 */
package app.sydevio

import app.confirm.ConfirmPopup
import android.animation.Animator
import android.animation.ObjectAnimator
import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView
import com.velvefen.passbase_sdk.ui.custom_view.navigation.CustomizableButton
import app.config.DrawableIds
import app.config.ViewIds
import camera.CameraMode
import camera.CameraService
import app.model.SelectableOption

/**
 * The constructor is private, so instances come only from newInstance.
 */
class MicroblinkManualView private constructor() : DocumentConfirmView {

    companion object {
        fun newInstance(): MicroblinkManualView = MicroblinkManualView()
    }

    /**
     * Only the click lambdas read this, so it must be assigned before the first tap; reading an
     * unassigned lateinit property throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: SydeVioView

    /**
     * Must be assigned before startCamera is called, for the same reason.
     */
    lateinit var cameraService: CameraService

    /* UI references */
    private lateinit var viewFinder: AutoFitSurfaceView
    private lateinit var backButton: ImageView
    private lateinit var selectFileButton: TextView
    private lateinit var flashButton: ImageView
    private lateinit var sideImage: ImageView
    private lateinit var actionMessage: TextView
    private lateinit var scanContainer: LinearLayout
    private lateinit var scanButton: Button
    private lateinit var cornersFrame: View
    private lateinit var documentConfirmView: ConfirmPopup


    override fun onViewCreated(view: View) {
        bindViews(view)
        setClickListeners()
    }

    /**
     * with(view) makes each findViewById search this view's hierarchy, and the popup is hidden
     * here so it stays out of sight until createConfirmPopup shows it.
     */
    private fun bindViews(view: View) = with(view) {
        viewFinder = findViewById(ViewIds.microblink_manual_liveness_surface)
        backButton = findViewById(ViewIds.microblink_manual_back_button)
        selectFileButton = findViewById(ViewIds.microblink_manual_select_file_button)
        flashButton = findViewById(ViewIds.microblink_manual_flash_button)
        sideImage = findViewById(ViewIds.microblink_manual_side_image)
        actionMessage = findViewById(ViewIds.microblink_manual_action_message)
        scanContainer = findViewById(ViewIds.microblink_manual_scan_container)
        scanButton = findViewById<CustomizableButton>(ViewIds.microblink_manual_scan_button)
        cornersFrame = findViewById<ConstraintLayout>(ViewIds.fragment_scan_corners_frame_container)
        documentConfirmView = findViewById<DocumentConfirmPopupView>(ViewIds.passbase_microbl_document_confirm)

        // init
        documentConfirmView.hide(true)
    }

    private fun setClickListeners() {
        backButton.setOnClickListener { presenter.goBack()}
        selectFileButton.setOnClickListener { presenter.pickFile() }
        flashButton.setOnClickListener { presenter.toggleFlash() }
        scanButton.setOnClickListener { presenter.takePhoto() }
    }

    /**
     * Timeline from the call: rotation runs from 0 to 1000 ms, fade-in from 0 to 500 ms, the image
     * swap at 500 ms, and fade-out from 1500 to 2500 ms.
     */
    override fun showFlipAnimation() {
        val card = sideImage
        card.alpha = 0f
        card.setImageResource(DrawableIds.document_front)
        // At 500 ms the symmetric accelerate-decelerate curve is halfway, so the card is at 90
        // degrees and edge-on, which hides the swap from front to back image; Handler() binds to
        // the calling thread's looper, so this must run on a thread that has one.
        Handler().postDelayed({ setSideImageDefault(card) }, 500)

        // animate rotation
        ObjectAnimator.ofFloat(card, "rotationY", 0.0f, 180f).apply {
            duration = 1000
            interpolator = AccelerateDecelerateInterpolator()
        }.start()

        // animate alpha
        ObjectAnimator.ofFloat(card, "alpha", 0.0f, 1.0f).apply {
            duration = 500
            interpolator = AccelerateDecelerateInterpolator()
        }.start()

        ObjectAnimator.ofFloat(card, "alpha", 1.0f, 0.0f).apply {
            duration = 1000
            startDelay = 1500
            interpolator = AccelerateDecelerateInterpolator()
            addListener(object : Animator.AnimatorListener {
                // Clearing the drawable and resetting alpha to 0 leaves the card invisible until
                // the next flip.
                override fun onAnimationEnd(animation: Animator?) {
                    sideImage.setImageDrawable(null)
                    card.alpha = 0f
                }

                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {}
            })
        }.start()
    }

    /**
     * Showing the popup with the chosen document and optional bitmap, then returning the popup's
     * own callbacks object, lets the caller react to it.
     */
    override fun createConfirmPopup(document: SelectableOption, bitmap: Bitmap?): DocumentConfirmPopupView.Callbacks {
        documentConfirmView.show(document, bitmap)
        return documentConfirmView.callbacks
    }

    override fun setFlashOn(on: Boolean) {
        val resId = if (on) DrawableIds.flash_on else DrawableIds.flash_off
        flashButton.setImageResource(resId)
    }

    override fun setSelectFileVisible(visible: Boolean) {
        // GONE also removes the button from layout, so neighbouring views can take its space.
        val visibility = if (visible) View.VISIBLE else View.GONE
        selectFileButton.visibility = visibility
    }

    override fun startCamera() {
        // The completion lambda only logs, so nothing here waits for the camera to finish
        // initializing.
        cameraService.initialize(CameraMode.DOCUMENT_SCAN, viewFinder) { Log.d(javaClass.simpleName, "Camera initialized") }
    }

    override fun showInstruction(message: String) {
        actionMessage.text = message
    }

    override fun setScanEnabled(enabled: Boolean) {
        scanButton.isEnabled = enabled // enable/disable button
    }

    //region Private methods
    private fun setSideImageDefault(imageView: ImageView) = imageView.setImageResource(DrawableIds.document_back)
    //endregion Private methods
}
