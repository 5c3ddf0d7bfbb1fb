/*
 * Runs a camera-preview liveness screen built from shared objects in SdkGlobals.graph: a view,
 * presenter, UI commander, navigator and face detection camera service. Face batches from the
 * camera reach the view as MFacesData, each paired with the latest frame size, and the presenter
 * is given the same camera service. Lifecycle callbacks drive the parts: the presenter starts in
 * onStart, the preview starts in onResume, onStop resets the presenter and releases the camera,
 * and onDestroy tears both down. The navigator can switch back handling on and off through a
 * callback.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Size
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import base.BaseActivity
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import app.ui.upload.FaceDetectionCustom
import liveness.LivenessManualNavigator
import liveness.LivenessManualPresenter
import liveness.LivenessManualUICommander
import liveness.LivenessManualView
import app.model.MFacesData
import app.config.Animations
import app.config.Colors
import app.config.Layouts
import app.config.ViewIds
import app.sdk.SdkGlobals

/**
 * Liveness capture screen. It is not a router step: back closes it and returns to the liveness
 * step that started it.
 */
class LivenessManualActivity : BaseActivity() {
    private lateinit var livenessManualView: LivenessManualView
    private lateinit var livenessManualPresenter: LivenessManualPresenter
    private lateinit var livenessManualUICommander: LivenessManualUICommander
    private lateinit var livenessManualNavigator: LivenessManualNavigator
    private lateinit var cameraXService: FaceDetectionCustom
    /**
     * Set only by the navigator's action callback; while false, back presses are ignored.
     */
    private var backPressEnabled = true

    companion object {
        /**
         * Launches with startActivityForResult under request code 1010, so any result reaches the
         * caller's onActivityResult with that code.
         */
        fun start(activity: Activity) {
            activity.startActivityForResult(
                Intent(
                    activity,
                    LivenessManualActivity::class.java
                ), 1010
            )
        }
    }

    override fun getLayoutId(): Int {
        return Layouts.activityLivenessManual
    }

    override fun initDependencies() {
        livenessManualView = SdkGlobals.graph.livenessManualView
        livenessManualPresenter = SdkGlobals.graph.livenessManualPresenter
        livenessManualUICommander = SdkGlobals.graph.livenessManualUICommander
        livenessManualNavigator = SdkGlobals.graph.livenessManualNavigator
        cameraXService = SdkGlobals.graph.faceDetectionCustom
        // The navigator gets this activity plus a callback that it calls with false to block back
        // navigation and true to allow it again.
        livenessManualNavigator.attach(this)
        livenessManualNavigator.setAction {
            backPressEnabled = it
        }

    }

    override fun initView(view: View) {
        livenessManualView.onViewCreated(view)
        findViewById<PBToolbarView>(ViewIds.toolbar).setupLogo(SdkGlobals.apiCustomization.logoUrl, SdkGlobals.graph.imageLoader, SdkGlobals.graph.resourceManager)
        findViewById<PBToolbarView>(ViewIds.toolbar).setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        findViewById<PBToolbarView>(ViewIds.toolbar).setTitleColor(ContextCompat.getColor(this, Colors.titleColor))
    }

    override fun onInitState(savedInstanceState: Bundle?) {
        // Reset and init run only on a fresh start; after recreation from saved state, the UI
        // commander and presenter are not reset or initialised again.
        if (savedInstanceState == null) {
            livenessManualUICommander.reset()
            livenessManualPresenter.init()
        }
    }

    override fun onBackPressed() {
        // Returning before super keeps the activity open, and no result or close animation is set.
        if (!backPressEnabled) return
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
        overridePendingTransition(Animations.closeEnter, Animations.closeExit)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(Animations.openEnter, Animations.openExit)
    }

    override fun onDestroy() {
        super.onDestroy()
        livenessManualPresenter.destroy()
        // The check is needed because cameraXService is lateinit, so release is skipped if it was
        // never assigned. After onStop has already run, this releases the camera a second time.
        if (this::cameraXService.isInitialized)
            cameraXService.release()
    }

    override fun onResume() {
        super.onResume()
        startCameraPreview()
    }

    override fun onStart() {
        super.onStart()
        livenessManualUICommander.open()
        livenessManualPresenter.start()
    }

    override fun onStop() {
        // The presenter is reset before super.onStop and the UI commander is closed after it. The
        // camera is released on every stop and started again from onResume.
        livenessManualPresenter.reset()
        super.onStop()
        livenessManualUICommander.close()
        if (this::cameraXService.isInitialized)
            cameraXService.release()
    }


    /**
     * Runs on every onResume, so each preview start registers fresh callbacks that share a new
     * bitmapSize variable.
     */
    private fun startCameraPreview() {
        // Latest frame size, paired with each batch of detected faces
        var bitmapSize: Size? = null
        cameraXService.setSizeCallback { size ->
            bitmapSize = size
        }
        // Each batch of faces is sent with the last size seen. If no size callback has fired yet,
        // bitmapSize is still null.
        cameraXService.setFaceDetectionCallback { faces ->
            livenessManualView.bindState(
                MFacesData(
                    faces,
                    bitmapSize
                )
            )
        }
        // The presenter receives the camera service before startPreview, so it holds it before any
        // frames arrive.
        livenessManualPresenter.setFaceDetectionCustom(cameraXService)
        cameraXService.startPreview(findViewById<ImageView>(ViewIds.cameraPreviewView), this)
    }

}
