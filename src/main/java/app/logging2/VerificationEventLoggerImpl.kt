/*
 * Builds structured JSON events for each stage of a verification flow and hands each one, with a
 * log level and a completion callback, to LogsRepository. Every event starts from buildBaseEvent,
 * which merges device, locale and SDK session fields with the projectId, slug and features stored
 * by setSessionInfo; each method then adds its own keys and a message. Screen tracking keeps
 * currentStep, resourceType and stepStartTime between calls: logStartScreen closes the previous
 * step through logFinishScreen before opening a new one, and reset clears the step. flowStartTime
 * links logSessionStart to logSessionCompleted. The lateinit logsRepository and dateManager must
 * be assigned after create() and before any logging call.
 */
package app.logging2

import android.os.Build

import callback.ChallengeCallback
import app.config.SdkClient
import app.date.DateManager
import app.pipeline.LogsRepository
import app.model.ChallengeResponse
import app.model.LoggerInitInfo
import okhttp3.Request
import app.sdk.SdkGlobals

import org.json.JSONObject

import java.util.Locale

/**
 * Instances come from Factory.create, and each call returns a new logger with its own step and
 * session state.
 */
class VerificationEventLoggerImpl private constructor() : VerificationEventLogger {

    /**
     * Every event and console line goes through it, so it must be assigned before the first log
     * call or Kotlin throws UninitializedPropertyAccessException.
     */
    lateinit var logsRepository: LogsRepository
    /**
     * Only logMessage reads it, which sendMessage reaches when logToConsole is true.
     */
    lateinit var dateManager: DateManager
    private var projectId: String? = null
    private var slug: String? = null
    override var sessionId: String? = null
        private set
    private var features: JSONObject? = null
    /**
     * Used whenever a caller passes no callback, so LogsRepository.log always receives a callback,
     * which here ignores its result.
     */
    private val defaultCallback = ChallengeCallback { _, _, _ -> }
    /**
     * An empty string means no step is open. logStartScreen and logScreenDuration both check
     * it.
     */
    private var currentStep: String = ""
    /**
     * Zero means no step is being timed, and logScreenDuration checks for it before reporting.
     */
    private var stepStartTime: Long = 0L
    private var resourceType: String? = null
    /**
     * Set by logSessionStart and reset to 0 by logSessionCompleted and logSessionCancelled.
     */
    private var flowStartTime: Long = 0L
    override var livenessSdkVersion = ""

    companion object Factory {
        fun create(): VerificationEventLoggerImpl {
            return VerificationEventLoggerImpl()
        }
    }

    /**
     * Logs the parameters as a separate message after the request, copying each entry as a string
     * into a JSON object. For example, a POST to /v1/x with {a=1} gives the header "[PARAMS] POST
     * /v1/x" and json {"a":"1"}.
     */
    private fun logRequestParameters(
        request: Request,
        params: Map<String, String>,
        type: LogLevel
    ) {
        val header = "[PARAMS] ${request.method} ${request.url.toUri().path}"
        val event = JSONObject()
        params.forEach { (key: String, value: String) ->
            event.put(key, value)
        }
        sendMessage(header, type, event)
    }

    /**
     * Builds a fresh object on each call, so event-specific keys never carry over between events.
     * Android's JSONObject drops a key whose value is null, so a null projectId or slug leaves
     * that field out, and features is added only after setSessionInfo has stored a non-null value.
     */
    private fun buildBaseEvent(): JSONObject {
        val map = JSONObject()
        map.put("sdk_version", SdkGlobals.sdkVersion)
        map.put("verification_session_id", SdkGlobals.sessionConfig.sessionId)
        map.put("project_id", projectId)
        map.put("project_public_api_key", SdkGlobals.sessionConfig.apiKey)
        map.put("organization_id", SdkGlobals.sessionConfig.organizationId)
        // Stamped at build time, so each event carries its own time.
        map.put("event_timestamp", System.currentTimeMillis())
        map.put("os", Build.VERSION.SDK_INT.toString() + " (" + Build.VERSION.RELEASE + ")")
        map.put("device", Build.MANUFACTURER)
        map.put("model", Build.MODEL)
        map.put("bundle", SdkClient.packageName)
        map.put("identity_access_key", SdkGlobals.sessionConfig.identityAccessKey ?: "")
        map.put("auth_key", SdkGlobals.sessionConfig.identityAccessKey ?: "")
        map.put("language", Locale.getDefault().language)
        map.put("country", Locale.getDefault().country)
        map.put("slug", slug)
        features?.let {
            map.put("features", it)
        }
        return map
    }

    override fun logManualSelfieUploaded(success: Boolean, rawResponse: String, retryCount: Int, duration: Long, fileSize: Int, callback: ChallengeCallback?) {
        // A failed selfie upload is raised to WARNING, unlike logFinalResourceUploading, which
        // always logs at INFO.
        val logLevel = if (success) LogLevel.INFO else LogLevel.WARNING
        val event = buildBaseEvent()
        event.put("duration", duration)
        event.put("retry_count", retryCount)
        event.put("result", rawResponse)
        event.put("success", success)
        event.put("file_size", fileSize)
        event.put("message", "Selfie video uploaded")
        onEvent(logLevel, event)
        logsRepository.log(logLevel, event, callback ?: defaultCallback)
    }

    override fun sendRequest(request: Request, params: Map<String, String>?, type: LogLevel, callback: ChallengeCallback?) {
        // Each header comes from toMultimap and prints as its name followed by its values as a
        // bracketed list.
        var log = "REQUEST:\nhttps://${request.url.host}${request.url.toUri().path}\n\n" +
                "${request.method}: ${request.url.toUri().path}\n\nHOST:${request.url.host}\n"
        for ((k, v) in request.headers.toMultimap()) {
            log += "$k: $v\n"
        }
        // The request is logged before its parameters, so the two messages appear in that order.
        sendMessage(log, type, callback = callback)
        params?.let {
            logRequestParameters(request, params, type)
        }
    }

    override fun sendResponse(response: String?, code: Int?, callback: ChallengeCallback?) {
        // Any code other than 200, including null, adds an [ERROR] part that repeats the response
        // before the code. A 200 logs only the code and the data.
        val message = "RESPONSE:\n${if (code != 200) "[ERROR]: $response" else ""}[CODE]: $code\n[DATA]: $response"
        sendMessage(message, LogLevel.DEBUG, callback = callback)
    }

    override fun logSessionCancelled(callback: ChallengeCallback?) {
        // Cancelling stops flow timing without reporting a duration, unlike logSessionCompleted.
        flowStartTime = 0L
        val event = buildBaseEvent()
        // Records the step the user was on when cancelling, which is empty if no step was started.
        event.put("step", currentStep)
        event.put("message", "Verification flow cancelled")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    override fun logStopManualSelfieRecord(retryCount: Int, duration: Long, callback: ChallengeCallback?) {
        val event = buildBaseEvent()
        event.put("retry_count", retryCount)
        event.put("duration", duration)
        event.put("message", "Manual selfie video recording ends")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    override fun logStartScreen(screenName: String, resource: String?, callback: ChallengeCallback?) {
        // The comparison uses mapped names, so a repeat of the same step and resource is skipped.
        // For example, with currentStep "consent" and no resource, logStartScreen("terms") maps to
        // "consent" and returns. Likewise "liveness_check" after "address_verification" with the
        // same resource is skipped, because both map to "resource_explanation".
        if (this.toStepName(screenName) == currentStep && this.toResourceType(resource) == resourceType) {
            // A skipped call logs nothing and reports false to the given callback. With no
            // callback, nothing is invoked.
            callback?.onResult?.invoke(null, false, null)
            return
        }

        // Closes the previous step first, so its leave event uses the old step, resource and start
        // time before they are overwritten below. It is called without a callback, so its result
        // goes to defaultCallback.
        if (this.currentStep.isNotEmpty()) {
            logFinishScreen()
        }

        stepStartTime = System.currentTimeMillis()
        currentStep = this.toStepName(screenName)
        resourceType = this.toResourceType(resource)


        val event = buildBaseEvent()
        val message = "User enters step: $currentStep"
        event.put("step", currentStep)
        resourceType?.let {
            event.put("resource_type", it)
        }
        event.put("message", message)
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    override fun logTotalChallengeTimeout(challenge: ChallengeResponse, callback: ChallengeCallback?) {
        val event = buildBaseEvent()
        event.put("challenge_type", challenge.challengeType)
        val parameters = JSONObject()
        // A null parameter value leaves its key out of challenge_parameters.
        parameters.put("distance", challenge.parameters?.distance)
        parameters.put("timeout", challenge.parameters?.timeout)
        parameters.put("validation_duration", challenge.parameters?.validationDuration)
        event.put("challenge_parameters", parameters)
        // This reason separates a whole-recording timeout from logChallengeTimeout, which uses the
        // same message.
        event.put("reason", "total recording duration exceeded")
        event.put("message", "Active liveness timed out")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    /**
     * Unlike the other event methods, it does not call onEvent. It prints to the console first,
     * then sends the event at the caller's level.
     */
    override fun sendMessage(message: String, type: LogLevel, json: JSONObject?, logToConsole: Boolean, callback: ChallengeCallback?) {
        if (logToConsole) {
            logMessage(message)
        }
        val event = buildBaseEvent()
        event.put("message", message)
        json?.let {
            // Rebuilding from the string gives the event its own copy, so later changes to the
            // caller's object do not alter it.
            event.put("json", JSONObject(it.toString()))
        }
        logsRepository.log(type, event, callback ?: defaultCallback)
    }

    override fun logSessionCompleted(callback: ChallengeCallback?) {
        // Measured from logSessionStart. For example, a start at 10000 and completion at 25000
        // gives 15000 ms, after which flowStartTime is cleared.
        val duration = System.currentTimeMillis() - flowStartTime
        flowStartTime = 0L
        val event = buildBaseEvent()
        event.put("duration", duration)
        event.put("message", "Verification flow completed")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    override fun logFinishScreen(callback: ChallengeCallback?) {
        val event = buildBaseEvent()
        // Reads currentStep without clearing it, so afterwards only logStartScreen and reset
        // change the step.
        val message = "User leaves step: $currentStep"
        val duration = System.currentTimeMillis() - stepStartTime
        event.put("step", currentStep)
        event.put("duration", duration)
        resourceType?.let {
            event.put("resource_type", it)
        }
        event.put("message", message)
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    override fun logScreenDuration(callback: ChallengeCallback?) {
        // Requires an open step with a recorded start. Otherwise nothing is logged, and false goes
        // to the callback if one was given.
        if (currentStep.isNotEmpty() && stepStartTime != 0L) {
            val timeInMillis = System.currentTimeMillis() - stepStartTime
            // Reports seconds as a float, so 2500 ms becomes 2.5.
            val timeInSeconds = timeInMillis / 1000F
            val message = "screen_duration"
            val messageJson = JSONObject().apply {
                put("screen_duration", timeInSeconds)
                put("screen", currentStep)
            }
            // Sent at DEBUG through sendMessage, so it is also printed to the console and stored
            // under the event's json key.
            sendMessage(message, LogLevel.DEBUG, messageJson, callback = callback)
        } else {
            callback?.onResult?.invoke(null, false, null)
        }
    }

    override fun logStartManualSelfieRecord(retryCount: Int, callback: ChallengeCallback?) {
        val event = buildBaseEvent()
        event.put("retry_count", retryCount)
        event.put("message", "Manual selfie video recording starts")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    override fun logMessage(message: String) {
        // The console line is the formatted time, then the SDK session id, then the message. It
        // goes only to LogsRepository.print and never becomes an event.
        val log = "${dateManager.format(System.currentTimeMillis())} ${SdkGlobals.sessionConfig.sessionId} $message"
        logsRepository.print(log)
    }

    /**
     * Duration counts from the caller's startTime, which must therefore use the currentTimeMillis
     * clock.
     */
    override fun logChallengeDuration(startTime: Long, challenge: ChallengeResponse, callback: ChallengeCallback?) {
        val duration = System.currentTimeMillis() - startTime
        val event = buildBaseEvent()
        event.put("duration", duration)
        event.put("challenge_type", challenge.challengeType)
        val parameters = JSONObject()
        parameters.put("distance", challenge.parameters?.distance)
        parameters.put("timeout", challenge.parameters?.timeout)
        parameters.put("validation_duration", challenge.parameters?.validationDuration)
        event.put("challenge_parameters", parameters)
        event.put("reason", "Challenge passed")
        event.put("message", "Challenge passed")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    /**
     * Logs at INFO whether or not the upload succeeded, with success and the raw response stored
     * as fields.
     */
    override fun logFinalResourceUploading(success: Boolean, rawResponse: String, retryCount: Int, duration: Long, resourcesSize: Int, resourcesNumber: Int, callback: ChallengeCallback?) {
        val event = buildBaseEvent()
        event.put("duration", duration)
        event.put("retry_count", retryCount)
        event.put("result", rawResponse)
        event.put("success", success)
        event.put("resources_size", resourcesSize)
        event.put("resources_number", resourcesNumber)
        event.put("message", "Resources uploaded")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    /**
     * Every later buildBaseEvent call reads these values, so events built before this call lack
     * project_id, slug and features.
     */
    override fun setSessionInfo(info: LoggerInitInfo) {
        this.projectId = info.projectId
        this.slug = info.slug
        // sessionId is the verification session's id. Features are replaced even when the new
        // value is null.
        this.sessionId = SdkGlobals.sessionConfig.sessionId
        this.features = info.features
    }

    /**
     * Clears only step tracking, leaving resourceType, flowStartTime and session info in place.
     * Because currentStep is then empty, the next logStartScreen opens a step without logging a
     * leave event.
     */
    override fun reset() {
        currentStep = ""
        stepStartTime = 0L
    }

    override fun logChallengeTimeout(challenge: ChallengeResponse, callback: ChallengeCallback?) {
        val event = buildBaseEvent()
        event.put("reason", "challenge timeout exceeded")
        event.put("message", "Active liveness timed out")
        event.put("challenge_type", challenge.challengeType)
        val parameters = JSONObject()
        parameters.put("distance", challenge.parameters?.distance)
        parameters.put("timeout", challenge.parameters?.timeout)
        parameters.put("validation_duration", challenge.parameters?.validationDuration)
        event.put("challenge_parameters", parameters)
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    /**
     * Starts the flow timing that logSessionCompleted uses, and calling it again restarts the
     * clock.
     */
    override fun logSessionStart(callback: ChallengeCallback?) {
        flowStartTime = System.currentTimeMillis()
        val event = buildBaseEvent()
        event.put("message", "Verification flow starts")
        onEvent(LogLevel.INFO, event)
        logsRepository.log(LogLevel.INFO, event, callback ?: defaultCallback)
    }

    // Hook called for each logged event; does nothing.
    private fun onEvent(level: LogLevel, data: JSONObject) {
    }

    /**
     * Maps screen names to logged step names, with several screens sharing one step. Unknown names
     * pass through unchanged, so "terms" becomes "consent" while "summary_x" stays "summary_x".
     */
    private fun toStepName(step: String): String {
        return when (step) {
            "terms" -> "consent"
            "close_confirmation" -> "close"
            "country" -> "country_selection"
            "start" -> "start"
            "animation" -> "initial"
            "email" -> "email"
            "Microbl", "insurance_card_scan", "address_verification", "liveness_check" -> "resource_explanation"
            "liveness_check_reauth", "identity_document_check" -> "resource_choice"
            "uploading" -> "summary"
            "finish" -> "finish"
            "error" -> "error"
            else -> step
        }
    }

    /**
     * Maps resource codes to logged names, returning null and unrecognised codes unchanged. So
     * "PASSPORT" becomes "passport" while "VISA" stays "VISA".
     */
    private fun toResourceType(resourceType: String?): String? {
        return when (resourceType) {
            "DRIVERS_LICENSE" -> "driversLicense"
            "HEALTH_INSURANCE_CARD" -> "healthInsuranceCard"
            "HEALTH_INSURANCE_CARD_US" -> "usHealthInsuranceCard"
            "COVID_VACCINATION_CARD" -> "covidVaccination"
            "NATIONAL_ID_CARD" -> "nationalIDCard"
            "PROOF_OF_ADDRESS" -> "proofOfAddress"
            "PASSPORT" -> "passport"
            else -> resourceType
        }
    }
}
