/*
 * Runs the email re-entry screen's setup when its lifecycle is created. Once a Lifecycle is
 * assigned and observeLifecycle is called, ON_CREATE makes the view build its views and then its
 * toolbar.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_email

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import reauthemail.ReAuthEmailView

class ReAuthEmailPresenter(private val screenView: ReAuthEmailView) {

    /**
     * Must be set before observeLifecycle is called. While it is null, that call registers
     * nothing.
     */
    var lifecycle: Lifecycle? = null
    fun observeLifecycle() {
        lifecycle?.addObserver(object :
            LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                screenView.setupViews()
                screenView.setupToolbar()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
            }
        })
    }
}
