/*
 * Activity that hosts the liveness step and serves as the view for LivenessPresenter. onCreate
 * reads the reauth flag from the intent and hands the activity lifecycle to the presenter. The
 * presenter's create callback then calls setupScreen, setCustomization and resume. Tapping the
 * action button starts the timer and asks the presenter to check permission. When the camera
 * permission is granted, hideProgress opens the manual liveness activity. isRecording, set through
 * uploadAnimation, blocks back navigation while it is true.
 */
package com.velvefen.passbase_sdk.ui.liveness_check

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import app.config.Layouts
import app.config.ViewIds
import app.config.Animations
import app.config.store.DocumentAnimation
import app.config.store.LottieThemeBinder
import app.sdk.SdkGlobals
import app.ui.upload.UploadScreen
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity
import timer.TimerController
import base.BaseActivity
import permissions.PermissionUtils
import app.utils.ProgressUtils
import app.delay.DelayManager

public class LivenessScreen : BaseActivity(), UploadScreen {

    /**
     * Passed to requestPermissions in isVisible and matched in onRequestPermissionsResult, so both
     * sides must use the same value.
     */
    private val cameraPermissionRequestCode = 100
    /**
     * This and the other lazy fields are read from SdkGlobals.graph on first use, not when the
     * activity is constructed.
     */
    private val animationController: LottieThemeBinder by lazy { SdkGlobals.graph.lottieThemeBinder }
    private lateinit var presenter: LivenessPresenter
    /**
     * Assigned only in setupScreen. onActivityResult, onRequestPermissionsResult and the delayed
     * task in isAnimating all touch actionBtn, so setupScreen must have run before any of them, or
     * access throws UninitializedPropertyAccessException.
     */
    private lateinit var actionBtn: ActionButton
    private val scheduler: DelayManager by lazy { SdkGlobals.graph.delayManager }
    private val timerController: TimerController by lazy { SdkGlobals.graph.timerController }
    /**
     * True between uploadAnimation(true, …) and uploadAnimation(false, …). While it is true
     * outside reauth mode, onBackPressed returns without doing anything.
     */
    private var isRecording = false

    private fun setupToolbar() {
        findViewById<PBToolbarView>(ViewIds.takeSelfieVideoToolbar).setCloseButtonListener {
            logger.logMessage("LivenessScreen click on finish")
            presenter.finishLiveness()
        }
        findViewById<PBToolbarView>(ViewIds.takeSelfieVideoToolbar).setBackButtonListener {
            logger.logMessage("LivenessScreen click on back")
            onBackPressed()
        }
        // The back button is shown only once the router reports that the flow is past its first
        // step.
        findViewById<PBToolbarView>(ViewIds.takeSelfieVideoToolbar).setBackVisible(SdkGlobals.router.isPastFirstStep())
    }

    override fun hideProgress() {
        logger.logMessage("LivenessScreen startManualLiveness")
        LivenessManualActivity.start(this@LivenessScreen)
    }

    override fun isAnimating(): Boolean {
        // Without camera permission, this stops the upload display and calls
        // actionBtn.hideProgress(true) after the scheduler's delay. Returning false keeps the
        // presenter from calling hideProgress.
        return if (!PermissionUtils.hasCameraPermission(this)) {
            uploadAnimation(false)
            scheduler.postDelayed {
                actionBtn.hideProgress(true)
            }
            false
        } else {
            true
        }
    }

    override fun setupScreen() {
        setupToolbar()
        animationController.setAnimationForItem(
            DocumentAnimation.SCREEN_LIVENESS,
            findViewById<LottieAnimationView>(ViewIds.takeSelfieVideoAnimation)
        )
        // The click handler starts the timer before the permission check, so the timer runs even
        // when permission is then requested or refused.
        actionBtn = findViewById<ActionButton>(ViewIds.takeSelfieVideoAction).apply {
            setOnClickAction {
                logger.logMessage("LivenessScreen click on take selfie video action")
                timerController.start()
                presenter.checkPermissionAndStart()
            }
        }
    }


    override fun getLayoutId(): Int = Layouts.livenessScreen
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The action button's progress is cleared on every result, whatever the request code.
        actionBtn.hideProgress()
        // Only request code 1010 with RESULT_OK rebuilds the screen. uploadAnimation(true, false)
        // sets isRecording to true, and the next line resets it to false. resume then sets it
        // again only in reauth mode.
        if (requestCode == 1010 && resultCode == Activity.RESULT_OK) {
            setupScreen()
            uploadAnimation(true, false)
            isRecording = false
            presenter.resume()
        }
    }

    override fun onBackPressed() {
        logger.logMessage("LivenessScreen onBackPressed called")
        // Reauth mode ends the flow through the router with false before the recording check is
        // reached.
        if (presenter.isReauth()) {
            SdkGlobals.router.finish(false)
            return
        }
        if (isRecording) {
            return
        }
        // When the router cannot go back, the press is dropped and the activity stays open.
        if (SdkGlobals.router.canGoBack()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(Animations.backEnter, Animations.backExit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the extra is missing; the key matches the one launch writes.
        val reauth = intent.getBooleanExtra("liveness_check_reauth", false)
        presenter = LivenessPresenter(this, reauth)
        // The lifecycle must be set before observeLifecycle, which adds nothing to a null one; the
        // observer's create callback then builds the screen.
        presenter.setLifecycle(lifecycle)
        presenter.observeLifecycle()
        overridePendingTransition(Animations.forwardEnter, Animations.forwardExit)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // An empty grantResults array, as Android delivers when the request is interrupted, is
        // treated the same as a refusal.
        if (requestCode == cameraPermissionRequestCode && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            presenter.checkPermissionAndStart()
        } else {
            actionBtn.hideProgress()
        }
    }

    override fun onStart() {
        super.onStart()
        logScreenView()
    }

    override fun setCustomization() {
        logger.logMessage("LivenessScreen setCustomization")
        customizer.applyTo(this)
        findViewById<PBToolbarView>(ViewIds.takeSelfieVideoToolbar).setupLogo(
            SdkGlobals.apiCustomization.logoUrl,
            SdkGlobals.graph.imageLoader,
            SdkGlobals.graph.resourceManager)

        findViewById<PBToolbarView>(ViewIds.takeSelfieVideoToolbar).setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        SdkGlobals.router.showAnimationAfterStartAnimation(this, ViewIds.takeSelfieVideoContainer)
    }

    override fun isVisible(): Boolean {
        // When the camera permission is missing, this requests it as a side effect and returns
        // false. The answer arrives later in onRequestPermissionsResult, which reruns the
        // presenter's check on a grant.
        return if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            logger.logMessage("LivenessScreen CAMERA PERMISSION NOT GRANTED")
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA),
                cameraPermissionRequestCode
            )
            false
        } else {
            true
        }
    }

    private fun logScreenView() {
        logger.logStartScreen("liveness_check", "selfie")
    }

    override fun uploadAnimation(start: Boolean, animated: Boolean) {
        isRecording = start
        if (start) {
            SdkGlobals.router.showUploadScreen(this, animated)
        } else {
            SdkGlobals.router.hideUploadScreen()
        }
    }

    /**
     * Both values come straight from the router and may be null; they are passed unchanged to
     * ProgressUtils.
     */
    override fun setProgressValue(from: Int?, to: Int?) {
        logger.logMessage("LivenessScreen setProgressValue from $from to $to")
        ProgressUtils.animateProgress(findViewById<ProgressBar>(ViewIds.takeSelfieVideoProgress), from, to)
    }

    override fun showProgress() {
        findViewById<View>(ViewIds.takeSelfieVideoReauthView).visibility = View.VISIBLE
    }

    public companion object {

        fun launch(context: Context?, reauth: Boolean = false) {
            // A null context is ignored and no activity is started.
            if (context == null) return
            val intent = Intent(context, LivenessScreen::class.java)
            intent.putExtra("liveness_check_reauth", reauth)
            context.startActivity(intent)
        }
    }
}
