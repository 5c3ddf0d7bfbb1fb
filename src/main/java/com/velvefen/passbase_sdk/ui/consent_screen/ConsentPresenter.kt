/*
 * Presenter for the consent step. A checked consent moves the router to the next step, dismissing
 * opens the close confirmation, and the checkbox state enables or disables the screen's action. On
 * ON_CREATE it pushes the progress values and builds the screen. saveConsentTimestamp formats the
 * current time through a lazily fetched store and keeps it in the session config.
 */
package com.velvefen.passbase_sdk.ui.consent_screen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import consent.ConsentStore
import app.consent.ScreenContract
import app.sdk.SdkGlobals
import java.util.Date

internal class ConsentPresenter(private val screenView: ScreenContract) {

    /**
     * The store is resolved from the global graph only on first use, in saveConsentTimestamp.
     */
    private val consentStoreLazy: Lazy<ConsentStore> = lazy(ConsentStoreProvider)
    private val consentStore: ConsentStore
        get() = consentStoreLazy.value

    var refreshing = false

    var lifecycle: Lifecycle? = null

    private object ConsentStoreProvider : (() -> ConsentStore) {
        override fun invoke(): ConsentStore = SdkGlobals.graph.dateManager
    }

    fun onConsentDismissed() {
        SdkGlobals.router.startCloseConfirmation()
    }

    /**
     * An unchecked value does nothing.
     */
    fun onConsentChanged(checked: Boolean) {
        if (checked) {
            SdkGlobals.router.nextStep()
        }
    }

    fun observeLifecycle() {
        lifecycle?.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                // Each creation starts with refreshing cleared and the language list built
                // closed; setupActions then syncs the action with the checkbox.
                refreshing = false
                screenView.setProgressValue(
                    SdkGlobals.router.getPreviousProgress(),
                    SdkGlobals.router.getCurrentProgress(),
                )
                screenView.setLanguageListOpen(false)
                screenView.setupActions()
                screenView.setCustomization()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() = Unit
        })
    }

    fun saveConsentTimestamp() {
        // The timestamp is the moment of this call, formatted by the store's formatDate.
        SdkGlobals.sessionConfig.consentDate = consentStore.formatDate(Date(System.currentTimeMillis()))
    }

    fun onCheckboxChanged(checked: Boolean) = screenView.setActionEnabled(checked)
}
