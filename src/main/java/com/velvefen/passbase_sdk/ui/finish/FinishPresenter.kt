/*
 * Drives the finish screen through its FlowCallbacks once the bound Lifecycle dispatches
 * ON_CREATE. The screen must set lifecycle before calling bindLifecycle. resetFlow and the
 * callbacks can each end the flow through SdkGlobals.router.
 */
package com.velvefen.passbase_sdk.ui.finish

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.flow.FlowCallbacks
import app.sdk.SdkGlobals

class FinishPresenter(
    private val screenView: FlowCallbacks
) {
    var lifecycle: Lifecycle? = null

    fun resetFlow() {
        // A null argument ends the flow without a result payload.
        SdkGlobals.router.finish(null)
    }

    /**
     * Does nothing unless lifecycle was assigned before this call.
     */
    fun bindLifecycle(finishFlow: Boolean) {
        lifecycle?.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                with(screenView) {
                    // The bar animates from the previous step's progress up to 100, the full
                    // value.
                    setProgressValue(SdkGlobals.router.getPreviousProgress(), 100)
                    setupActionButton()
                    applyCustomization()
                    // With finishFlow set, onCancel and onError both run before onComplete, so
                    // onComplete always runs last.
                    if (finishFlow) {
                        onCancel()
                        onError()
                    }
                    onComplete()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
            }
        })
    }
}
