/*
 * Drives a screen where the user picks which capture requirements to reuse. attach stores the
 * activity and the list, and on ON_CREATE it sets up the view and shows the list. Checkbox toggles
 * flip each item's required flag in place. submit either sends the ids of the flagged items to the
 * repository or, if none are flagged, moves the router to the next step. attach must run first,
 * because submit, showReusables and setResourceChecked all read the list it assigns.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.model.CaptureRequirement
import callback.ChallengeCallback
import app.config.parse.ConfigParser
import verification.repository.VerificationRepository
import app.router.VerificationSteps
import app.sdk.SdkGlobals
import app.delay.DelayManager
import views.IdentityDocumentCheckView

class IdentityDocumentCheckPresenter(private val screenView: IdentityDocumentCheckView) {
    private lateinit var activity: AppCompatActivity
    private var reusables: List<CaptureRequirement> = mutableListOf()
    private val verificationRepository: VerificationRepository by lazy { SdkGlobals.graph.verificationRepository }
    private val configParser: ConfigParser by lazy { SdkGlobals.graph.configParser }
    private val delayManager: DelayManager by lazy { SdkGlobals.graph.delayManager }

    /**
     * The view's enableAction runs before the request. The response either replaces the router's
     * steps or finishes the flow.
     */
    private fun uploadResources(selected: List<String>) {
        screenView.enableAction()
        verificationRepository.sendReusableResource(
            SdkGlobals.sessionConfig.identityAccessKey,
            selected,
            ChallengeCallback { responseData, success, status ->
                if (success) {
                    // A null parse result means the response had no usable steps, so the flow is
                    // closed and the router is left unchanged.
                    var steps = configParser.parseVerificationSteps(responseData)
                    if (steps == null) {
                        screenView.closeFlow()
                        return@ChallengeCallback
                    }

                    // No steps left: continue with the upload step only
                    if (steps.stepMap.isEmpty()) {
                        // An empty step map is replaced by a single "uploading" step with no
                        // entries, so the router still has somewhere to go.
                        steps = VerificationSteps().also {
                            it.stepMap = linkedMapOf(Pair("uploading", ArrayList()))
                        }
                    }

                    // The new steps are applied with false and the "reusable_resources" tag before
                    // the view's disableAction runs.
                    SdkGlobals.router.updateSteps(steps, false, "reusable_resources")

                    // Button progress is cleared through delayManager only after navigation has
                    // been requested.
                    delayManager.postDelayed {
                        screenView.disableAction()
                    }

                    return@ChallengeCallback
                }

                // Any unsuccessful response ends the whole flow.
                SdkGlobals.router.finish(true)
            })
    }

    fun submit() {
        // For example, items a(required), b(not) and c(required) produce ["a","c"], and these are
        // sent. An empty result skips the request entirely.
        val selected = reusables.filter { it.required }.map { it.id }.toList()
        if (selected.isEmpty()) skipUpload() else {
            uploadResources(selected)
        }
    }

    fun attach(context: AppCompatActivity, reusableList: List<CaptureRequirement>) {
        this.activity = context
        this.reusables = reusableList
        // The observer keeps view setup tied to the activity's ON_CREATE rather than to the time
        // attach is called.
        context.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                screenView.setProgress(SdkGlobals.router.getPreviousProgress(), SdkGlobals.router.getCurrentProgress())
                screenView.setupView()
                screenView.applyCustomization()
                showReusables()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
            }
        })
    }

    private fun skipUpload() {
        SdkGlobals.router.nextStep()
    }

    fun cancel() {
        SdkGlobals.router.startCloseConfirmation()
    }

    fun showReusables() {
        screenView.showResources(reusables)
    }

    fun setResourceChecked(id: String, checked: Boolean) {
        // The matching item object is changed in place, so the next submit sees the new flag. An
        // unknown id is ignored.
        reusables.find { it.id == id }?.apply {
            required = checked
        }
    }
}
