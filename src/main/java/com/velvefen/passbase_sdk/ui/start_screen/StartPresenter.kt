/*
 * Sends the start screen's two user choices to the shared router, and sets up the screen when its
 * lifecycle reaches ON_CREATE. `lifecycle` must be assigned before `observeLifecycle` is called.
 * If it is still null, no observer is added and the screen never gets its setup calls. On create,
 * the view closes its language list, wires its actions, applies customization, sets progress from
 * the router's previous and current values, and then sets its texts.
 */
package com.velvefen.passbase_sdk.ui.start_screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import contract.ScreenView
import app.sdk.SdkGlobals

class StartPresenter(private val screenView: ScreenView) {

    var lifecycle: Lifecycle? = null

    fun finishFlow() {
        SdkGlobals.router.startCloseConfirmation()
    }

    fun startFlow() {
        SdkGlobals.router.nextStep()
    }

    /** Set when the screen is recreated after a language change. */
    var refreshing = false

    fun observeLifecycle() {

        // The observer is added with the host's lifecycle, so its annotated methods run as that
        // host receives the matching events.
        lifecycle?.also { l ->
            l.addObserver(object : LifecycleObserver {

                @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
                fun start() {

                    refreshing = false

                    screenView.apply {

                        setLanguageListOpen(false)
                        setupActions()
                        setCustomization()
                        if (!refreshing) {
                            setProgressValue(SdkGlobals.router.getPreviousProgress(), SdkGlobals.router.getCurrentProgress())
                        }
                        setStartTexts()
                    }
                }

                @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                fun destroy() {
                }
            })
        }
    }
}
