/*
 * Ties a ScreenView to an Android lifecycle, so that the create event first builds the views and
 * then applies customization.
 */
package com.velvefen.passbase_sdk.ui.error

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import screen.ScreenView

internal class ErrorPresenter(private val screenView: ScreenView) {

    /**
     * Must be set before registerLifecycleObserver, because while it is null the registration does
     * nothing and the view is never initialized.
     */
    var lifecycle: Lifecycle? = null

    fun registerLifecycleObserver() {
        lifecycle?.addObserver(object: LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                screenView.initViews()
                screenView.applyCustomization()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
            }
        })
    }

}
