/*
 * Sends challenge requests to the backend over HTTP and reports each reply to a ChallengeCallback.
 * Each public request method first checks its preconditions. If they fail, it calls the callback
 * at once with a null body, false and a null code. Otherwise it launches a coroutine on the main
 * dispatcher that awaits a background job, which builds a multipart form POST, runs it through the
 * injected ApiClient, reads the body to a string and logs the request and response. The marker
 * JSON set by setVideoMarkersInfo is kept between calls and is read when a video is uploaded and
 * logged.
 */
package challenge

import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.sdk.SdkGlobals
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject
import passbase.network.ApiClient
import callback.ChallengeCallback
import util.StatusCodes
import environment.EnvironmentProvider
import java.io.File

/**
 * Challenge repository
 */

class ChallengeRepository private constructor(
    private val apiDataSource: ApiClient
) : ChallengeRepositoryContract {

    /**
     * Holds the latest markers passed to setVideoMarkersInfo and starts as an empty JSON object,
     * so an upload made before any call sends an empty object as face_video_markers.
     */
    private var videoMarkersInfo = JSONObject()

    /**
     * Lateinit: reading it before assignment throws, and every request path that passes its check
     * reaches a log helper, so it must be set before saveVideo, nextChallenge or startChallenge is
     * called.
     */
    lateinit var logManager: VerificationEventLogger

    override fun saveVideo(email: String, sessionId: String, file: File?, metadata: String?,
                           result: ChallengeCallback) {
        // When the check fails, the callback runs synchronously on the calling thread with no
        // body, false and no code; otherwise the result arrives later from the coroutine.
        if (canSaveVideo(email, file)) GlobalScope.launch(Dispatchers.Main) {
            // async is given no dispatcher here, so it runs on the default pool; this keeps the
            // blocking network call and stream read off the main thread while the outer coroutine
            // suspends in await.
            GlobalScope.async {
                val url = "${EnvironmentProvider.current().baseUrl}/users"
                val requestBuilder = apiDataSource.createRequestBuilder()
                    .url(url)
                val builder = MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                val MEDIA_TYPE_VIDEO = "video/mp4".toMediaTypeOrNull()
                // The non-null assertion holds because canSaveVideo already required the file to
                // be non-null and present on disk.
                val requestFile = RequestBody.create(MEDIA_TYPE_VIDEO, file!!)
                builder.addFormDataPart("verification_session_id", sessionId)
                builder.addFormDataPart("email", email)
                builder.addFormDataPart("face_video", file.name, requestFile)
                // The markers are read at send time, so only markers set before this point are
                // uploaded.
                val markersInfo: String = videoMarkersInfo.toString()
                builder.addFormDataPart("face_video_markers", markersInfo)
                // Blank metadata, such as a string of only spaces, is left out of the form
                // entirely.
                if(metadata != null && !metadata.isBlank())
                    builder.addFormDataPart("metadata", metadata)
                requestBuilder.post(builder.build())
                val requestApi = requestBuilder.build()
                // The response may be null, and then the body, stream and code are all null; those
                // nulls flow on to readStreamToString, the log and the callback.
                val response = apiDataSource.newCall(requestApi)
                val body = response?.body
                val inputStream = body?.byteStream()
                val responseBody = apiDataSource.readStreamToString(inputStream)
                // Logging happens inside the background job before the callback runs, using the
                // same request object that was sent.
                logSaveVideo(requestApi, sessionId, file.name, metadata, responseBody, response?.code)
                return@async Pair(responseBody, response?.code)
            }.await().let {
                // The callback runs on the main thread, so callers may touch the UI.
                result.onResult(it.first, StatusCodes.isSuccessful(it.second), it.second)
            }
        } else result.onResult(null, false, null)
    }

    override fun setVideoMarkersInfo(jsonVideoMarkersInfo: JSONObject) {
        videoMarkersInfo = jsonVideoMarkersInfo
    }

    private fun canSaveVideo(
        email: String,
        file: File?
    ): Boolean {
        // The other requests ask the ApiClient through hasApiKey, but this one checks the key in
        // the global session config; it also needs a non-blank email and a file that exists.
        return !SdkGlobals.sessionConfig.apiKey.isBlank()
                && !email.isBlank()
                && file != null && file.exists()
    }

    override fun nextChallenge(challengeId: String, result: ChallengeCallback) {
        if(apiDataSource.hasApiKey())
            GlobalScope.launch(Dispatchers.Main) {
                GlobalScope.async {
                    val url = "${EnvironmentProvider.current().baseUrl}/challenges/next"
                    val builder = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                    builder.addFormDataPart("challenge_id", challengeId)
                    val requestBuilder = apiDataSource.createRequestBuilder()
                        .url(url)
                    requestBuilder.post(builder.build())
                    val requestApi = requestBuilder.build()
                    val response = apiDataSource.newCall(requestApi)
                    val body = response?.body
                    val inputStream = body?.byteStream()
                    val responseBody = apiDataSource.readStreamToString(inputStream)
                    logNextChallenge(requestApi, challengeId, responseBody, response?.code)
                    return@async Pair(responseBody, response?.code)
                }.await().let {
                    // Success is decided from the status code alone, and the body string is passed
                    // through unparsed.
                    result.onResult(it.first, StatusCodes.isSuccessful(it.second), it.second)
                }
            }
        else
            result.onResult(
                null,
                false,
                null
            )
    }


    /**
     * Follows the same flow as nextChallenge, but posts the verification session id to the start
     * endpoint and logs no form fields.
     */
    override fun startChallenge(sessionId: String, result: ChallengeCallback) {
        if(apiDataSource.hasApiKey())
            GlobalScope.launch(Dispatchers.Main) {

                GlobalScope.async {
                    val url = "${EnvironmentProvider.current().baseUrl}/challenges/start"
                    val builder = MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                    builder.addFormDataPart("verification_session_id", sessionId)
                    val requestBuilder = apiDataSource.createRequestBuilder()
                        .url(url)
                    requestBuilder.post(builder.build())
                    val requestApi = requestBuilder.build()
                    val response = apiDataSource.newCall(requestApi)
                    val body = response?.body
                    val inputStream = body?.byteStream()
                    val responseBody = apiDataSource.readStreamToString(inputStream)
                    logStartChallenge(requestApi, responseBody, response?.code)
                    return@async Pair(responseBody, response?.code)
                }.await().let {
                    result.onResult(it.first, StatusCodes.isSuccessful(it.second), it.second)
                }
            }
        else
            result.onResult(
                null,
                false,
                null
            )
    }


    /**
     * The constructor is private, so instances come only from create with a supplied ApiClient.
     */
    companion object Factory {
        fun create(apiDataSource: ApiClient) = ChallengeRepository(apiDataSource)
    }

    private fun logNextChallenge(requestApi: Request, challengeId: String, responseBody: String?, code: Int?) {
        val body = mutableMapOf("challenge_id" to challengeId)
        logManager.sendRequest(requestApi, body, LogLevel.DEBUG)
        logManager.sendResponse(responseBody, code)
    }

    private fun logSaveVideo(requestApi: Request, sessionId: String, videoFileName: String, metadata: String?, responseBody: String?, code: Int?) {
        // Email is left out, so the logged fields are the uploaded form minus email, with the file
        // name in place of the video bytes.
        val body = mutableMapOf("verification_session_id" to sessionId, "face_video" to videoFileName, "face_video_markers" to videoMarkersInfo.toString())
        if(metadata != null && !metadata.isBlank())
            body["metadata"] = metadata
        logManager.sendRequest(requestApi, body, LogLevel.DEBUG)
        logManager.sendResponse(responseBody, code)
    }

    private fun logStartChallenge(requestApi: Request, responseBody: String?, code: Int?) {
        // Null is passed as the field map, so only the request itself is logged for a start call.
        logManager.sendRequest(requestApi, null, LogLevel.DEBUG)
        logManager.sendResponse(responseBody, code)
    }
}
