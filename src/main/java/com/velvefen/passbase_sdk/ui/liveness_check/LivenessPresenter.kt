/*
 * Drives a screen through the UploadScreen interface. The caller must call setLifecycle before
 * observeLifecycle. The lifecycle's create event then loads the router's progress values, builds
 * and customizes the view, and runs resume, which acts only in reauth mode.
 */
package com.velvefen.passbase_sdk.ui.liveness_check

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.sdk.SdkGlobals
import app.ui.upload.UploadScreen

class LivenessPresenter(private val screenView: UploadScreen, private val reauth: Boolean) {

    private var lifecycle: Lifecycle? = null
    fun resume() {
        if (reauth) {
            screenView.uploadAnimation(true, false)
            checkPermissionAndStart()
            screenView.showProgress()
        }
    }

    fun checkPermissionAndStart() {
        // isVisible runs first and && short-circuits, so isAnimating runs only when isVisible
        // returns true. hideProgress runs only when both return true; otherwise the call does
        // nothing.
        if (screenView.isVisible() && screenView.isAnimating()) {
            screenView.hideProgress()
        }
    }

    fun finishLiveness() {
        SdkGlobals.router.startCloseConfirmation()
    }

    fun isReauth(): Boolean {
        return reauth
    }

    /**
     * Registers nothing unless setLifecycle ran first.
     */
    fun observeLifecycle() {
        lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                screenView.setProgressValue(
                    SdkGlobals.router.getPreviousProgress(),
                    SdkGlobals.router.getCurrentProgress()
                )
                screenView.setupScreen()
                screenView.setCustomization()
                resume()
            }
        })
    }

    fun setLifecycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }
}
