/*
 * The presenter fills the email screen from the session and router when the observed lifecycle
 * reaches ON_CREATE. It stores a submitted address in the session before advancing the router, and
 * it routes the finish action to the close confirmation. setLifecycle must be called before
 * observeLifecycle; otherwise no observer is registered and the screen is never set up.
 */
package com.velvefen.passbase_sdk.ui.email_screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.email.EmailView
import app.sdk.SdkGlobals

class EmailPresenter(
    private val screenView: EmailView
) {
    private var lifecycle: Lifecycle? = null

    fun observeLifecycle() {
        lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                // A null stored email becomes an empty string, so the field starts empty.
                screenView.setEmail(SdkGlobals.sessionConfig.email.orEmpty())
                screenView.setProgressValue(
                    SdkGlobals.router.getPreviousProgress(),
                    SdkGlobals.router.getCurrentProgress()
                )
                // setupViews runs after setEmail, so the text set here does not reach listeners
                // that setupViews attaches.
                screenView.setupViews()
                screenView.applyCustomization()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {

            }
        })
    }

    fun submitEmail(email: String) {
        SdkGlobals.sessionConfig.email = email
        SdkGlobals.router.nextStep()
    }

    fun onFinishClicked() {
        SdkGlobals.router.startCloseConfirmation()
    }

    fun setLifecycle(value: Lifecycle?) {
        lifecycle = value
    }
}
