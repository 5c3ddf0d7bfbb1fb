/*
 * Drives a multi-step verification flow as an ordered list of step tags plus an index into it,
 * launching one screen per tag. initSteps, updateSteps or updateStepsByReAuth fill the list from a
 * VerificationSteps map through buildSteps. start resets session data and shows the animation
 * screen, and each nextStep call then advances the index, drops document or email steps that no
 * longer apply, and starts the next screen. Screens register through addActivity so that finish,
 * finishAll and finishScreensUntil can close them. finish also reports the outcome to
 * SdkGlobals.resultListener and resets the list and index, and the progress values and has...
 * queries read that same list and index.
 */
package app.router

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.analytics.Analytics
import callback.ChallengeCallback
import app.config.Ids
import app.config.Layouts
import app.config.SdkErrorCode
import app.config.Strings
import app.config.Animations
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.DocumentErrorType
import app.model.ProgressSimulator
import app.sdk.SdkGlobals
import app.session.SessionStore
import app.util.Utils
import app.util.FileUtils
import app.utils.ViewUtils
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen
import com.velvefen.passbase_sdk.ui.consent_screen.ConsentScreen
import com.velvefen.passbase_sdk.ui.country.CountryScreen
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen
import com.velvefen.passbase_sdk.ui.error.ErrorScreen
import com.velvefen.passbase_sdk.ui.finish.FinishScreen
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen
import com.velvefen.passbase_sdk.ui.microblink.Microbl
import com.velvefen.passbase_sdk.ui.reusable_resource.IdentityDocumentCheckScreen
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen
import java.io.File

internal class Router(val context: Context) {

    /**
     * Activities currently tracked; the screens add and remove themselves through addActivity and
     * removeActivity, and finish closes them all.
     */
    private var activities: MutableList<AppCompatActivity> = ArrayList()
    /**
     * Ordered step tags: the stepMap keys in map order, then an optional "uploading" and a final
     * "finish", with duplicates removed.
     */
    private var steps: MutableList<String> = ArrayList()
    /**
     * Position of the shown step in steps; -1 means no step has started yet, and nextStep
     * increments it before launching a screen.
     */
    private var currentStepIndex = -1
    /**
     * Maps each step tag to its document entries and also holds the reusable documents; buildSteps
     * replaces it.
     */
    private var stepsData = VerificationSteps()
    var isReauth = false
        private set
    /**
     * Set to true when a reusable_resources step exists, and set to null when that step has no
     * documents or a document with a blank id or type.
     */
    var reusableError: Boolean? = null
    /**
     * While true, nextStep shows the subscription-expired error instead of advancing.
     */
    var errorPending = false
    private val sessionStore: SessionStore by lazy { SdkGlobals.graph.preferences }
    private val logger: VerificationEventLogger by lazy {  SdkGlobals.graph.eventLogger }
    /**
     * Set by blockLivenessBack, cleared in finish, and read by canGoBack.
     */
    private var livenessBackBlocked = false
    private val analytics: Analytics by lazy {  SdkGlobals.graph.preferences }   

    /**
     * Document entries of the current step, looked up by its tag. An index of -1 or one past the
     * end throws, which is caught and gives an empty array, as does a tag with no map entry.
     */
    private val docTypeArray: Array<String>
        get() {
            return try {
                stepsData.stepMap[steps[currentStepIndex]]?.toTypedArray() ?: emptyArray()
            } catch (e: Exception) {
                logger.sendMessage("Router method getDocTypeArray " + e.message, LogLevel.ERROR)
                emptyArray()
            }
        }
    
    private var uploadView: View? = null

    /**
     * The field initialisers already hold these values. Any stored pending message is forwarded,
     * and it leaves the session store only when the logger's callback runs.
     */
    init {
        activities = ArrayList()
        steps = ArrayList()
        currentStepIndex = -1
        stepsData = VerificationSteps()

        val pendingMessage = sessionStore.getPendingMessage()
        if (pendingMessage != null) {
            logger.sendMessage(pendingMessage, LogLevel.DEBUG, logToConsole = false, callback = ChallengeCallback { _, _, _ ->
                sessionStore.clearPendingMessage()
            })
        }
    }
    
    /**
     * Launches the screen for a step tag and records screen tracking; isExtraFinish is read only
     * by the "finish" branch.
     */
    private fun startScreen(tag: String, isExtraFinish : Boolean = false) {
        logger.logMessage("Router startScreen tag: " + tag)
        logger.logScreenDuration()
        when (tag) {
            "identity_document_check" -> {
                startIdentityDocumentCheckScreen()
                Utils.trackScreen("screen_document")
            }
            "insurance_card_scan",
            "insurance_card_us_scan",
            "national_id_card_scan",
            "covid_vaccination_card",
            "passport_scan",
            "drivers_license_scan",
            "address_verification" -> {
                // Every additional document tag shares one screen, which receives the current
                // step's entries from docTypeArray.
                AdditionalDocumentVerificationScreen.start(context, docTypeArray)
                Utils.trackScreen("screen_document")
            }
            "liveness_check" -> {
                LivenessScreen.launch(context)
                Utils.trackScreen("screen_selfie")
            }
            "liveness_check_reauth" -> {
                LivenessScreen.launch(context, true)
                Utils.trackScreen("screen_selfie")
            }
            "email" -> {
                EmailScreen.start(context)
                Utils.trackScreen("screen_email")
            }
            "start" -> {
                StartScreen.start(context)
                Utils.trackScreen("screen_start")
            }
            "country" -> {
                CountryScreen.start(context, SdkGlobals.apiCustomization.acceptedCountries.toTypedArray())
                Utils.trackScreen("screen_country")
            }
            "terms" -> {
                // The consent screen gets the identity document entries whatever the current step
                // is, or an empty array when that step is absent.
                val type = stepsData.stepMap["identity_document_check"]
                val docs = type?.toList()?.toTypedArray() ?: emptyArray()
                ConsentScreen.start(context, docs)
                Utils.trackScreen("screen_consent")
            }
            "animation" -> {
                AnimationScreen.start(context)
                Utils.trackScreen("screen_animation")
            }
            "uploading" -> {
                UploadingScreen.start(context)
                Utils.trackScreen("screen_uploading")
            }
            "finish" -> {
                FinishScreen.start(context, isExtraFinish)
                Utils.trackScreen("screen_finish isExtraFinish:$isExtraFinish")
                Utils.trackScreen("screen_finish")
            }
            "reusable_resources" -> {
                // Reusable documents come from stepsData.reusableDocuments rather than from a
                // stepMap entry.
                val docs = stepsData.reusableDocuments.toTypedArray()
                IdentityDocumentCheckScreen.start(context, docs)
                Utils.trackScreen("screen_reusable_resource")
            }
            "close_confirmation" -> {
                CloseConfirmationScreen.start(context)
                Utils.trackScreen("screen_close_confirm")
            }
            else -> {
                // An unknown tag is removed and the index stepped back so that nextStep, which
                // increments first, lands on the entry that slid into its place. Example: steps
                // [a, x, b] at index 1 becomes [a, b] at index 0, and nextStep starts b at index
                // 1.
                logger.logMessage("Router can't start unknown tag: " + tag)
                steps.remove(tag)
                currentStepIndex--
                nextStep()
            }
        }
    }

    private fun startIdentityDocumentCheckScreen() {
        IdentityDocumentScreen.start(context, docTypeArray)
    }

    /**
     * Appends the map's keys to steps without clearing it first, so updateSteps keeps its visited
     * prefix. It adds "uploading" if any of four document tags is present, then "finish". Example:
     * keys [start, identity_document_check, email] with an email already configured give [start,
     * identity_document_check, uploading, finish].
     */
    private fun buildSteps(verificationSteps: VerificationSteps) {
        val hasDocument = (verificationSteps.stepMap["identity_document_check"] != null)
                || (verificationSteps.stepMap["address_verification"] != null)
                || (verificationSteps.stepMap["insurance_card_scan"] != null)
                || (verificationSteps.stepMap["insurance_card_us_scan"] != null)
        // Must be assigned before checkReusableStep, which reads reusableDocuments from it.
        stepsData = verificationSteps

        for (key in verificationSteps.stepMap.keys) {
            steps.add(key)
        }
        if (hasDocument) {
            steps.add("uploading")
        }
        steps.add("finish")
        // Any non-null configured email drops the email step here.
        if (SdkGlobals.sessionConfig.email != null) steps.remove("email")
        checkReusableStep()
        // distinct keeps the first occurrence, so a tag already in the kept prefix is not listed
        // twice.
        steps = steps.distinct().toMutableList()
    }
    
    /**
     * Runs after nextStep has moved the index. When the current tag is "email" and a non-empty
     * email is configured, the tag is removed, so steps[currentStepIndex] names the following
     * step, which nextStep then starts. Example: [start, email, finish] at index 1 becomes [start,
     * finish], and finish is started.
     */
    private fun checkEmailAndSkipEmailScreen() {
        if (steps[currentStepIndex] == "email") {
            if (SdkGlobals.sessionConfig.email.isNullOrEmpty().not()) {
                logger.logMessage("Router checkEmailAndSkipEmailScreen SKIP emailScreen")
                steps.remove("email")
                stepsData.stepMap.remove("email")
            }
        }
    }

    /**
     * When the current tag is one of three additional document tags and its entry list is empty,
     * all three tags are removed, not just the current one. The index then points at whatever
     * followed them.
     */
    private fun skipEmptyDocumentStep() {
        if (steps[currentStepIndex] == "insurance_card_scan"
            || steps[currentStepIndex] == "address_verification"
            || steps[currentStepIndex] == "insurance_card_us_scan"
        ) {
           if(docTypeArray.isEmpty()) {
               logger.logMessage("Router nextStep: doc for AdditionalDocumentVerificationScreen is empty: " + docTypeArray)
               steps.remove("insurance_card_scan")
               steps.remove("insurance_card_us_scan")
               steps.remove("address_verification")
           }
        }
    }
    
    /**
     * showError runs once per invalid document, so several blank entries trigger several error
     * screens. reusableError stays true only when every document has both an id and a type.
     */
    private fun checkReusableStep() {
        if (steps.contains("reusable_resources")) {
            reusableError = true
            if (stepsData.reusableDocuments.isEmpty()) {
               showError()
                logger.sendMessage("Router: reusable step is exist and reusable documents is empty", LogLevel.ERROR)
                reusableError = null
            } else {
                for (it in stepsData.reusableDocuments) {
                    if (it.id.isBlank() || it.type.isBlank()) {
                        showError()
                        logger.sendMessage("Router isReusableStepExist id=" + it.id + " type=" + it.type, LogLevel.ERROR)
                        reusableError = null
                    }
                }
            }
        }
    }

    /**
     * A null argument does nothing, and the index is not reset here. A map without an "error" key
     * replaces the list through buildSteps. With that key, "error" is appended to the existing
     * list, and nextStep then shows the error screen instead of advancing.
     */
    fun initSteps(verificationSteps: VerificationSteps?) {
        verificationSteps ?: return
        logger.logMessage("Router initSteps " + verificationSteps.stepMap)
        if (verificationSteps.stepMap["error"] == null) {
            steps = ArrayList()
            buildSteps(verificationSteps)

            logger.logMessage("Router end initSteps steps: " + steps)
        } else steps.add("error")
    }

    /**
     * An empty map clears everything and opens the finish screen directly. Otherwise the visited
     * steps are kept, the new map's steps are appended, the index is moved to currentStep and
     * nextStep starts the step after it. Example: [start, country, identity_document_check,
     * uploading, finish] at index 2 plus a new map {liveness_check} gives [start, country,
     * identity_document_check, liveness_check, finish], and liveness_check is started.
     */
    fun updateSteps(raw: VerificationSteps, isExtraFinish : Boolean, currentStep: String) {
        logger.logMessage("Router updateSteps raw: " + raw.stepMap + ", currentStep: " + currentStep)

        if (raw.stepMap.isNullOrEmpty()) {
            stepsData = VerificationSteps()
            steps = ArrayList()
            stepsData.stepMap = LinkedHashMap()
            currentStepIndex = -1
            startScreen("finish", isExtraFinish)
        } else {
            // Keeps entries up to and including the current one. With index -1 this keeps nothing,
            // and minOf keeps the end inside the list when the index has already run past it.
            steps = steps.subList(0, minOf(currentStepIndex + 1, steps.size))

            // When the reporting screen is the reusable step, the tag is removed from both the new
            // map and the kept prefix. buildSteps then cannot add it back, and the index falls
            // back to the last kept step.
            if (currentStep == "reusable_resources"
                && steps.contains("reusable_resources")
            ) {
                raw.stepMap.remove("reusable_resources")
                steps.remove("reusable_resources")
            }
            // Size of the kept prefix, used below as the fallback index.
            val keptSteps = steps.size
            buildSteps(raw)

            // If currentStep is no longer in steps (for example reusable_resources just removed
            // above), the index goes to the last kept step, so nextStep launches the first new
            // one.
            currentStepIndex = steps.indexOf(currentStep)
            if (currentStepIndex == -1) currentStepIndex = keptSteps - 1

            // Any open liveness screen is closed before the flow moves on.
            activities.forEach { activity ->
                if (activity is LivenessScreen) {
                    activity.finish()
                }
            }
            nextStep()
            logger.logMessage("Router end updateSteps steps: " + steps + ", currentStepIndex: $currentStepIndex")
        }
    }

    /**
     * Clears the logs, cached photos and session API data, then shows the animation screen with
     * the index at -1, so the first nextStep afterwards starts steps[0].
     */
    fun start() {
        logger.reset()
        logger.logMessage("Router start")

        clearPhotoCache()
        clearApiData()
        logger.logSessionStart()
        currentStepIndex = -1
        SdkGlobals.resultListener?.onStart()
        startScreen("animation")
    }

    /**
     * Checks run in this order: pending subscription error, empty list (animation screen again),
     * any "error" tag, then a normal advance. Advancing past the end only logs; the index stays
     * one past the last entry, and getCurrentProgress caps that at 100.
     */
    fun nextStep() {
        if (errorPending) {
            ErrorScreen.startSubscriptionExpired(context)
            return
        }
        if (currentStepIndex in 0..steps.size - 1) {
            logger.logMessage("Router nextStep currentStepIndex: " + currentStepIndex + ", tag: " + steps[currentStepIndex])
        }
        when {
            isStepsEmpty() -> startScreen("animation")
            steps.indexOf("error") >= 0 -> showError()
            else -> {
                currentStepIndex++
                if (currentStepIndex < steps.size) {
                    // Both helpers may remove the tag at the new index, so they run before that
                    // tag is read for startScreen.
                    skipEmptyDocumentStep()
                    checkEmailAndSkipEmailScreen()
                    startScreen(steps[currentStepIndex])
                } else {
                    logger.sendMessage("Router can't go to currentStepIndex " + currentStepIndex + ". Step size " + steps + ".size", LogLevel.DEBUG)
                }
            }
        }
    }

    /**
     * Moves only the index; the caller, such as finishScreensUntil, closes the screen. The index
     * never goes below -1.
     */
    fun goBack() {
        if (currentStepIndex <= -1) return
        currentStepIndex--
        if (currentStepIndex in 0..steps.size - 1) {
            logger.sendMessage("back_to_" + steps[currentStepIndex], LogLevel.DEBUG)
        }
    }

    /**
     * Back is refused only when liveness back is blocked and the step before the current one is
     * liveness_check. At index 0 or below, steps[index - 1] throws, which is caught and allows
     * going back.
     */
    fun canGoBack(): Boolean {
        return try {
            livenessBackBlocked.not() || steps[currentStepIndex - 1] != "liveness_check"
        } catch (e: Exception) {
            logger.sendMessage("Router method tryOnBackPressed " + e.message, LogLevel.WARNING)
            true
        }
    }

    /**
     * 100 is divided by the step count before multiplying, so the share per step is truncated.
     * Example: 7 steps give 14 per step, and index 2 gives 14 * 3 = 42. Results are capped at 100,
     * and a started index with an empty list gives null.
     */
    fun getCurrentProgress(): Int? {
        return try {
            if (currentStepIndex <= -1) {
                0
            } else if (steps.isNotEmpty()) {
                val curr = 100 / steps.size * (currentStepIndex + 1)
                if (curr >= 100) 100 else curr
            } else {
                null
            }
        } catch (e: Exception) {
            logger.sendMessage("Router method getCurrentProgress " + e.message, LogLevel.ERROR)
            null
        }

    }

    /**
     * Counts only the steps before the current one. Example: index 2 with 7 steps gives 14 * 2 =
     * 28, and index -1 or 0 both give 0.
     */
    fun getPreviousProgress(): Int? {
        return try {
            if (currentStepIndex <= -1) {
                0
            } else if (steps.isNotEmpty()) {
                val curr = 100 / steps.size * (currentStepIndex)
                if (curr >= 100) 100 else curr
            } else {
                null
            }
        } catch (e: Exception) {
            logger.sendMessage("Router method getPreviousProgress " + e.message, LogLevel.ERROR)
            null
        }

    }

    /**
     * Empties the session's URL, access key, session id and document data. The URL is then
     * restored from the saved value only if Utils.isURLValid accepts it.
     */
    private fun clearApiData() {
        logger.logMessage("Router clearApiData")
        SdkGlobals.sessionConfig.apiUrl = null
        SdkGlobals.sessionConfig.identityAccessKey = null
        SdkGlobals.sessionConfig.apiSessionId = ""
        SdkGlobals.sessionConfig.docData = ArrayList()
        val storedUrl = SdkGlobals.sessionConfig.getSavedApiUrl()
        if (storedUrl != null && Utils.isURLValid(storedUrl)) {
            SdkGlobals.sessionConfig.apiUrl = SdkGlobals.sessionConfig.getSavedApiUrl()
        } else {
            SdkGlobals.sessionConfig.apiUrl = null
        }
    }

    /**
     * Deletes files numbered 0 to 20 inclusive from the photo directory. These are the
     * per-document names "image_<id>_<n>.png" for every document type, or only the one whose id is
     * photoId, plus the plain "image_<n>.png" names. The plain names are deleted even when photoId
     * is given.
     */
    fun clearPhotoCache(photoId: String? = null) {
        logger.logMessage("Router clearPhotoCache")

        for (i in 0..20) {
            val documentTypes =
                SdkGlobals.documentTypes.filter { photoId == null || it.id == photoId }

            for (e in documentTypes) {
                val fileNameToDelete = "image_" + e.id + "_" + i + ".png"
                val file = File(FileUtils.getPhotoDirectory(context), fileNameToDelete)
                deleteFile(file.path)
            }

            val fileNameToDelete = "image_" + i + ".png"
            val file = File(FileUtils.getPhotoDirectory(context), fileNameToDelete)
            deleteFile(file.path)
        }
    }

    /**
     * A missing file is skipped and any exception is only logged, so the cleanup loop keeps going.
     */
    private fun deleteFile(filePath: String?) {
        filePath ?: return
        try {
            val file = File(filePath)
            if (file.exists()) {
                file.delete()
            }
        } catch (e: Exception) {
            logger.sendMessage("Router method clearPhotoCache " + e.message, LogLevel.ERROR)
        }
    }

    /**
     * wasCancelled picks the reported outcome: true means user cancellation, false a failed
     * biometric reauthentication, and null a submission with the access key, or an error screen
     * when no key is set. The flow state, session API data and analytics are reset only after the
     * callback, so clearApiData empties the key after it has been passed on.
     */
    fun finish(wasCancelled: Boolean?) {
        resendPendingMessage()
        logger.logMessage("Router finish")
        clearPhotoCache()
        when (wasCancelled) {
            true -> {
                logger.logSessionCancelled()
                SdkGlobals.resultListener?.onError(SdkErrorCode().CANCELLED_BY_USER)
            }
            false -> {
                logger.sendMessage("finish_sdk_reauthentication_failed", LogLevel.WARNING)
                SdkGlobals.resultListener?.onError(SdkErrorCode().BIOMETRIC_AUTHENTICATION_FAILED)
            }
            null -> {
                if (SdkGlobals.sessionConfig.identityAccessKey.isNullOrEmpty()) {
                    logger.sendMessage("identityAccessKey is empty before onFinish", LogLevel.ERROR)
                    showError()
                } else {
                    SdkGlobals.resultListener?.onSubmitted(SdkGlobals.sessionConfig.identityAccessKey!!)
                }
                logger.logSessionCompleted()
            }
        }

        steps = ArrayList()
        currentStepIndex = -1
        livenessBackBlocked = false
        clearApiData()
        analytics.clear()

        activities.forEach {
            try {
                it.finish()
                // Only the close confirmation and finish screens get the close exit animation.
                if (it is CloseConfirmationScreen || it is FinishScreen) {
                    it.overridePendingTransition(
                        0,
                        Animations.closeExit
                    )
                }
            } catch (e: Exception) {
                logger.logMessage("Router finish all screens " + e.message)
            }
        }
        // The list is replaced after the loop over the old one has ended.
        activities = ArrayList()

        FileUtils.clearTemporaryFiles(context)
    }

    fun blockLivenessBack() {
        livenessBackBlocked = true
    }

    fun isPastFirstStep(): Boolean {
        return currentStepIndex >= 1
    }

    fun addActivity(activity: AppCompatActivity) {
        activities.add(activity)
    }

    fun removeActivity(activity: AppCompatActivity) {
        activities.remove(activity)
    }

    fun finishAll() {
        activities.forEach { it.finish() }
    }

    fun startCloseConfirmation() {
        logger.logMessage("Router start CloseConfirmation screen")
        startScreen("close_confirmation")
    }

    fun showError(
        withDefaultOption: Boolean? = true,
        source: String? = null
    ) {
        logger.sendMessage("screen_error", LogLevel.DEBUG)
        ErrorScreen.startWithErrorMessage(context, withDefaultOption, source)
    }

    fun isStepsEmpty(): Boolean {
        return steps.isEmpty()
    }

    /**
     * Walks tracked activities from newest to oldest and collects every one above the newest
     * screen that matches tag. Only "country" and "identity_document_check" can match; any other
     * tag closes nothing. Example: [Country, IdentityDocument, Liveness] with "country" closes
     * Liveness and then IdentityDocument, and steps the index back twice.
     */
    fun finishScreensUntil(tag: String) {
        var isFound = false
        val screensToFinish = ArrayList<AppCompatActivity>()
        for (i in activities.size - 1 downTo 0 step 1) {
            val activity = activities[i]
            when (activity) {
                is CountryScreen -> {
                    if ("country" == tag) {
                        isFound = true
                        break
                    }
                }
                is IdentityDocumentScreen -> {
                    if ("identity_document_check" == tag) {
                        isFound = true
                        break
                    }
                }
            }
            screensToFinish.add(activity)
        }
        if (isFound) {
            screensToFinish.forEach { activity ->
                activity.finish()
                activity.overridePendingTransition(Animations.backEnter, Animations.backExit)
                activities.remove(activity)
                // Microbl screens are closed without moving the step index.
                if (activity !is Microbl) goBack()
            }
        }
    }

    /**
     * Acts only at index 0 or -1. It turns off the activity's transition and covers the layoutId
     * container with an overlay that has the same background, which ViewUtils.animateVisibility
     * then hides. A missing container ends in an exception that is caught and logged.
     */
    fun showAnimationAfterStartAnimation(activity: AppCompatActivity, layoutId : Int) {
        if (currentStepIndex <= 0) {
            try {
                activity.overridePendingTransition(0, 0)
                val container = activity.findViewById<ViewGroup>(layoutId)
                val overlay = View(activity)
                overlay.layoutParams = ConstraintLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                overlay.background = container.background
                container.addView(overlay)
                ViewUtils.animateVisibility(overlay, false, 1000L, 0L)
            } catch (e: Exception) {
                logger.logMessage("Router showAnimationAfterStartAnimation error " + e.message)
            }
        }
    }

    /**
     * Any earlier overlay is removed first, so at most one is attached. The layout is inflated
     * without a parent and added to the window's root view. With withProgress, the percentages
     * from ProgressSimulator are written to the label on the UI thread; otherwise the label stays
     * hidden.
     */
    fun showUploadScreen(context: AppCompatActivity, withProgress: Boolean = false) {
        logger.logMessage("Router showUploadScreen")
        hideUploadScreen()
        val rootView: ViewGroup? = context.findViewById<ViewGroup>(android.R.id.content).rootView as ViewGroup?
        rootView?.let {
            uploadView = LayoutInflater.from(context).inflate(Layouts.uploadingScreenResId, null)
            uploadView?.let { view -> ViewUtils.changeVisibility(view, true) }
            val text: TextView = (uploadView as ViewGroup).findViewById(Ids.uploadText)
            ViewUtils.changeVisibility(text, withProgress)
            if (withProgress) ProgressSimulator().simulate(object : (Int) -> Unit {
                override fun invoke(progress: Int) {
                    context.runOnUiThread {
                        text.text = "$progress% ${context.getString(Strings.uploadingLabel)}" // upload progress
                    }}
            })
            rootView.addView(uploadView)
        }
    }

    /**
     * Hides the overlay, detaches it from its parent and drops the reference. With no overlay it
     * only logs.
     */
    fun hideUploadScreen() {
        logger.logMessage("Router hideUploadScreen")
        uploadView?.let { ViewUtils.changeVisibility(it, false) }
        uploadView?.let {
            ViewUtils.changeVisibility(it, false)
            (it.parent as ViewGroup).removeView(it)
        }
        uploadView = null
    }

    /**
     * Reports the key through onComplete; unlike finish, it resets no state.
     */
    fun notifyAccessKey(identityAccessKey: String) {
        SdkGlobals.resultListener?.onComplete(identityAccessKey)
    }

    /**
     * Retry is offered only when the document type is found and visible, so an unknown id counts
     * as not visible. A null errorType shows nothing.
     */
    fun showErrorForDocument(documentId: String, errorType: DocumentErrorType?) {
        val document = SdkGlobals.documentTypes.find { it.id == documentId }
        val isRetryEnabled = document?.visible ?: false
        when (errorType) {
            DocumentErrorType.DOCUMENT_TYPE_ERROR -> {
                ErrorScreen.startWrongDocumentType(context, isRetryEnabled, documentId)
            }
            DocumentErrorType.DOCUMENT_EXPIRATION_ERROR -> {
                ErrorScreen.startWrongDate(context, isRetryEnabled)
            }
            DocumentErrorType.DOCUMENT_COUNTRY_ERROR -> {
                ErrorScreen.startWrongCountry(context, isRetryEnabled)
            }
            null -> {

            }
        }
    }

    /**
     * These queries read only the tag list, so tags removed by the skip helpers no longer count
     * even if stepMap still holds them.
     */
    fun hasLiveness(): Boolean {
        return steps.contains("liveness_check") || steps.contains("liveness_check_reauth")
    }

    fun hasIdentityDocumentCheck(): Boolean {
        return steps.contains("identity_document_check")
    }

    fun hasNationalIdCard(): Boolean {
        return steps.contains("national_id_card_scan")
    }

    fun hasCovidCard(): Boolean {
        return steps.contains("covid_vaccination_card")
    }

    fun hasPassport(): Boolean {
        return steps.contains("passport_scan")
    }

    fun hasDriversLicense(): Boolean {
        return steps.contains("drivers_license_scan")
    }

    fun hasInsuranceCard(): Boolean {
        return steps.contains("insurance_card_scan") || steps.contains("insurance_card_us_scan")
    }

    fun hasAddressVerification(): Boolean {
        return steps.contains("address_verification")
    }

    /**
     * In reauth mode the list becomes the single liveness_check_reauth step at index -1, so the
     * next nextStep starts it. Otherwise the list is cleared and rebuilt without resetting the
     * index. A null or empty map leaves the list empty, and nextStep then shows the animation
     * screen.
     */
    fun updateStepsByReAuth(verificationSteps: VerificationSteps?, isReauth: Boolean) {
        logger.logMessage("Router updateStepsByReAuth raw: " + verificationSteps?.stepMap)
        this.isReauth = isReauth
        steps = ArrayList()
        if (isReauth) {
            currentStepIndex = -1
            steps.add("liveness_check_reauth")
        } else {
            if (verificationSteps == null || verificationSteps.stepMap.isEmpty()) return
            else buildSteps(verificationSteps)
        }
    }

    /**
     * Like the init block, the message stays stored until the logger's callback clears it, so an
     * uncleared message is sent again on the next finish or router creation.
     */
    private fun resendPendingMessage() {
        sessionStore.getPendingMessage()?.let { message ->
            logger.sendMessage(
                message, LogLevel.DEBUG, logToConsole = false, callback = ChallengeCallback { _, _, _ ->
                    sessionStore.clearPendingMessage()
                })
        }
    }
}
