/*
 * Runs the final upload step of a document verification flow. It drops back-side images from
 * document types that are not two-sided, logs the document list, validates it, makes sure an
 * identity access key exists, and then asks the verification repository to complete verification.
 * All shared state lives in SdkGlobals.sessionConfig, which both the presenter and its repository
 * callbacks read and overwrite. Repository callbacks decide whether the router moves to the next
 * step or shows an error. setLifecycle must run before observeLifecycle, or no observer is
 * attached.
 */
package com.velvefen.passbase_sdk.ui.uploading

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import callback.ChallengeCallback
import app.logging2.LogLevel
import app.model.isTwoSided
import org.json.JSONArray
import org.json.JSONObject
import contract.UploadingView
import app.sdk.SdkGlobals
import app.validation.DocumentValidator
import java.io.File

internal class UploadingPresenter(private val screenView: UploadingView, private val documentValidator: DocumentValidator) {

    /**
     * These are resolved from the global graph on first use, not at construction.
     */
    private val userRepository by lazy { SdkGlobals.graph.userRepository }
    private val verificationRepository by lazy { SdkGlobals.graph.verificationRepository }
    private val configParser by lazy { SdkGlobals.graph.configParser }
    private val verificationEventLogger by lazy { SdkGlobals.graph.eventLogger }
    private var lifecycle: Lifecycle? = null

    /**
     * A non-empty stored key is reused without a request. Otherwise the user is posted by email,
     * and the parsed key is stored before calling back, even when the request failed, because
     * success is ignored. With no email, an error is shown and the callback never runs.
     */
    private fun submitIdentity(onIdentitySubmitted: (identityKey: String?) -> Unit) {
        if (SdkGlobals.sessionConfig.identityAccessKey.isNullOrEmpty().not()) {
            onIdentitySubmitted(SdkGlobals.sessionConfig.identityAccessKey)
            return
        }

        val userId = SdkGlobals.sessionConfig.email
        if (userId != null) {
            userRepository.postUser(
                userId,
                SdkGlobals.sessionConfig.consentDate,
                ChallengeCallback { jsonResponse, success, status ->
                    SdkGlobals.sessionConfig.identityAccessKey =
                        configParser.parseIdentityAccessKey(jsonResponse)
                    onIdentitySubmitted(SdkGlobals.sessionConfig.identityAccessKey)
                })
            return
        }

        SdkGlobals.router.showError(true, null)
    }

    private fun logUploadResult(success: Boolean, resultJson: String?, requestTime: Long) {
        val elapsedTime = (System.currentTimeMillis() - requestTime)
        // Sizes are summed in whole kilobytes per file using integer division. For example, files
        // of 1500 and 800 bytes add 1 + 0 = 1. The pair holds (total KB, document count).
        val uploadSize = let {
            var totalSize = 0
            var totalDocuments = 0
            SdkGlobals.sessionConfig.docData.forEach {
                totalDocuments++
                it.imageData.forEach {
                    val file = File(it.path)
                    val kilobytes = file.length() / 1024
                    totalSize += kilobytes.toInt()
                }
            }
            Pair(totalSize, totalDocuments)
        }
        verificationEventLogger.logFinalResourceUploading(
            success,
            resultJson ?: "",
            0,
            elapsedTime,
            uploadSize.first,
            uploadSize.second
        )
    }

    private fun showUploadError() {
        SdkGlobals.router.showError(true, null)
    }

    fun uploadDocuments() {
        val isDocumentAdded = SdkGlobals.sessionConfig.docData.isNotEmpty()
        // A flagged reusable error with nothing captured skips uploading and advances. Having
        // nothing captured without that flag is an error.
        if (SdkGlobals.router.reusableError == true && !isDocumentAdded) {
            navigateNext()
            return
        }

        if (!isDocumentAdded) {
            SdkGlobals.router.showError(true, null)
            return
        }

        screenView.showUploading(true)
        val documentList = SdkGlobals.sessionConfig.docData

        // This mutates sessionConfig.docData in place, so the logged JSON, validation and upload
        // all see only front images for one-sided types.
        for (doc in documentList) {
            val supportsFlipDocument = SdkGlobals.documentTypes.isTwoSided(doc.id)
            if (supportsFlipDocument.not()) {
                // show only front of document
                doc.imageData.removeAll { it.back }
            }
        }

        // The debug payload has the shape {"docs":[{"id", "isChosenByUser",
        // "imageData":[paths]}]}.
        val docListJson = JSONObject()
        val docsArray = JSONArray()
        documentList.forEach {
            val doc = JSONObject()
            doc.put("id", it.id)
            doc.put(
                "isChosenByUser",
                it.submitted
            )
            val imageData = JSONArray()
            it.imageData.forEach { imageData.put(it.path) }
            doc.put("imageData", imageData)
            docsArray.put(doc)
        }
        docListJson.put("docs", docsArray)
        verificationEventLogger.sendMessage(
            "UploadingPresenter SEND DATA",
            LogLevel.DEBUG,
            docListJson
        )

        val isValid = documentValidator.validateDocuments(documentList)

        if (isValid) {
            screenView.showUploading(true)
            val requestTimeStart = System.currentTimeMillis()
            // The lambda ignores its key argument. completeVerification reads the key from
            // sessionConfig, where submitIdentity has just stored it.
            submitIdentity {
                verificationRepository.completeVerification(
                    SdkGlobals.sessionConfig.identityAccessKey,
                    SdkGlobals.sessionConfig.country,
                    SdkGlobals.sessionConfig.selectedDocument?.id,
                    SdkGlobals.sessionConfig.docData,
                    ChallengeCallback { jsonResponse, success, status ->
                    SdkGlobals.sessionConfig.identityAccessKey =
                        configParser.parseIdentityAccessKey(jsonResponse)
                    val identityHasAccess = configParser.hasIdentityAccess(jsonResponse)
                    Log.v("uploading", "completeVerification $identityHasAccess")
                    logUploadResult(success, jsonResponse, requestTimeStart)
                    screenView.showUploading(false)
                    // Advancing needs all three of these: the success flag, a non-empty key and
                    // the access flag. Any one failing logs the status and shows an error.
                    if (success && SdkGlobals.sessionConfig.identityAccessKey.isNullOrEmpty().not() && identityHasAccess) {
                        SdkGlobals.sessionConfig.identityAccessKey?.let { SdkGlobals.router.notifyAccessKey(it) }
                        navigateNext()
                    } else {
                        val errorMessage = "identityAccessKey is empty after post /identities request " +
                                "code: $status, identityAccessKey:${SdkGlobals.sessionConfig.identityAccessKey.isNullOrEmpty()}, status: $identityHasAccess"
                        verificationEventLogger.sendMessage(errorMessage, LogLevel.ERROR)
                        showUploadError()
                    }
                })
            }
        } else {
            showUploadError()
        }
    }


    fun observeLifecycle() {
        // Only ON_CREATE does work. It sets the progress from the router and initialises the views
        // before applying customization.
        lifecycle?.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {
                screenView.setProgressValue(SdkGlobals.router.getPreviousProgress(), SdkGlobals.router.getCurrentProgress())
                screenView.initViews()
                screenView.setCustomization()
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() {
            }
        })
    }

    fun setLifecycle(lifecycle: Lifecycle?) {
        this.lifecycle = lifecycle
    }

    fun onBackPressed() {
        SdkGlobals.router.goBack()
    }

    /**
     * This returns whatever the router's nextStep returns.
     */
    fun navigateNext() = SdkGlobals.router.nextStep()
}
