/*
 * Forwards confirm and cancel taps to the screen's onPrepare and onRelease, and once the observed
 * lifecycle reaches ON_CREATE asks the screen to wire its buttons and apply customization.
 */
package com.velvefen.passbase_sdk.ui.close_confirmation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.callbacks.ScreenCallbacks

internal class CloseConfirmationPresenter(private val screenView: ScreenCallbacks) {

    var lifecycle: Lifecycle? = null

    fun onConfirm() {
        screenView.onPrepare()
    }

    fun onCancel() = screenView.onRelease()

    /**
     * Does nothing while lifecycle is null, so lifecycle must be assigned before this call.
     */
    fun observeLifecycle() {
        lifecycle?.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                screenView.setupButtons()
                screenView.setCustomization()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {

            }
        })
    }
}
