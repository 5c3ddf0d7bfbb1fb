/*
 * Tracks the identity document type chosen for the session and moves the flow to its next step.
 * selectDocumentType picks the first visible type and clears earlier submissions, and
 * selectDocumentAt marks a type by list position. bindLifecycle, which needs lifecycle to be set
 * first, makes the screen apply progress, onFinish, initViews and setCustomization, in that order,
 * on ON_CREATE.
 */
package com.velvefen.passbase_sdk.ui.identity_document_check

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.model.selectOptionById
import app.screens.ScreenListener
import app.sdk.SdkGlobals

class IdentityDocumentPresenter(private val screenView: ScreenListener) {

    var lifecycle: Lifecycle? = null

    fun selectDocumentType() {
        val firstVisibleDocType = SdkGlobals.documentTypes.firstOrNull { it.visible }
        // When no type is visible the stored document id is left unchanged, but the earlier
        // submissions below are still removed.
        firstVisibleDocType?.let { SdkGlobals.sessionConfig.setDocumentId(it.id) }
        SdkGlobals.sessionConfig.removeSubmittedDocs()
    }

    fun selectDocumentAt(position: Int) {
        // position must be a valid index into SdkGlobals.documentTypes. The id found there is
        // passed to selectOptionById.
        val id = SdkGlobals.documentTypes[position].id
        SdkGlobals.documentTypes.selectOptionById(id)
    }

    fun openNextScreen() {
        SdkGlobals.router.nextStep()
    }

    fun bindLifecycle() {
        lifecycle?.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                with(screenView) {
                    // Progress animates from the previous step's value to the current step's
                    // value.
                    setProgressValue(SdkGlobals.router.getPreviousProgress(), SdkGlobals.router.getCurrentProgress())
                    onFinish()
                    initViews()
                    setCustomization()
                }
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
            }
        })
    }
}
