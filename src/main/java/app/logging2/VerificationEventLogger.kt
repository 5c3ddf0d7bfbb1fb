/*
 * Declares the logging contract for a verification flow: session start, completion and
 * cancellation, screen steps, liveness challenges, manual selfie recording, uploads and raw HTTP
 * traffic. Nearly every method takes an optional ChallengeCallback that defaults to null, so
 * callers may omit it. Implementations inherit the defaults declared here, since Kotlin overrides
 * cannot redeclare them. setSessionInfo supplies session data for later calls, and reset clears
 * the state those calls accumulate.
 */
package app.logging2

import callback.ChallengeCallback
import app.model.ChallengeResponse
import app.model.LoggerInitInfo
import okhttp3.Request

import org.json.JSONObject

interface VerificationEventLogger {

    /**
     * Exposed read-only, so an implementation may keep its setter private.
     */
    val sessionId: String?

    var livenessSdkVersion: String

    fun logManualSelfieUploaded(
        success: Boolean,
        rawResponse: String,
        retryCount: Int,
        duration: Long,
        fileSize: Int,
        callback: ChallengeCallback? = null
    )
    /**
     * The log level is required, while params and callback may be left out.
     */
    fun sendRequest(request: Request, params: Map<String, String>? = null, type: LogLevel, callback: ChallengeCallback? = null)
    fun sendResponse(response: String?, code: Int?, callback: ChallengeCallback? = null)
    fun logSessionCancelled(callback: ChallengeCallback? = null)
    fun logStopManualSelfieRecord(retryCount: Int, duration: Long, callback: ChallengeCallback? = null)
    fun logStartScreen(screenName: String, resource: String? = null, callback: ChallengeCallback? = null)
    fun logTotalChallengeTimeout(challenge: ChallengeResponse, callback: ChallengeCallback? = null)
    /**
     * The only method with a logToConsole switch, which defaults to true, and an optional JSON
     * payload.
     */
    fun sendMessage(message: String, type: LogLevel, json: JSONObject? = null, logToConsole: Boolean = true, callback: ChallengeCallback? = null)
    fun logSessionCompleted(callback: ChallengeCallback? = null)
    fun logFinishScreen(callback: ChallengeCallback? = null)
    fun logScreenDuration(callback: ChallengeCallback? = null)
    fun logStartManualSelfieRecord(retryCount: Int, callback: ChallengeCallback? = null)
    fun logMessage(message: String)
    fun logChallengeDuration(startTime: Long, challenge: ChallengeResponse, callback: ChallengeCallback? = null)
    fun logFinalResourceUploading(
        success: Boolean,
        rawResponse: String,
        retryCount: Int,
        duration: Long,
        resourcesSize: Int,
        resourcesNumber: Int,
        callback: ChallengeCallback? = null
    )

    /**
     * Takes no callback, like reset and logMessage.
     */
    fun setSessionInfo(info: LoggerInitInfo)

    fun reset()

    fun logChallengeTimeout(challenge: ChallengeResponse, callback: ChallengeCallback? = null)

    fun logSessionStart(callback: ChallengeCallback? = null)
}
