/*
 * Creates users with a multipart POST to /users and looks them up with a GET to /users?email=
 * against the current environment's base URL, logging each exchange. Each public method first
 * checks its preconditions. It then runs the blocking HTTP call in a background coroutine and
 * hands the body, success flag and status code to the callback on the main thread. When a
 * precondition fails, the callback instead runs at once on the caller's thread with null, false
 * and null. Instances come only from Factory.create.
 */
package user

import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.sdk.SdkGlobals
import okhttp3.Request
import okhttp3.MultipartBody
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import passbase.network.ApiClient
import callback.ChallengeCallback
import util.StatusCodes
import environment.EnvironmentProvider
import java.net.URLEncoder

internal class UserRepositoryImpl private constructor(private val apiDataSource: ApiClient) :
    UserRepository {

    /**
     * This must be assigned before any request finishes or any email fails to encode, because both
     * paths log through it. Otherwise the first access throws.
     */
    lateinit var logManager: VerificationEventLogger


    /**
     * URL-encodes the given email using UTF-8; returns null if encoding fails
     */
    private fun getEmailUTF(email:String): String? {

        return try {
            URLEncoder.encode(email, Charsets.UTF_8.toString())
        } catch (e: Exception) {
            logManager.sendMessage("UserRepository.getEmailUTF error in URLEncoder.encode $email",type = LogLevel.ERROR)
            return null
        }
    }

    /**
     * A request is only made when an API key is configured, the email is not
     * blank and it could be encoded; otherwise the request is failed
     */
    private fun canRequest(email:String, encodedEmail: String?): Boolean {
        val sessionConfig = SdkGlobals.sessionConfig
        // The API key is read from SdkGlobals here, whereas postUser asks
        // apiDataSource.hasApiKey().
        return !sessionConfig.apiKey.isBlank() &&
                !email.isBlank() &&
                encodedEmail != null
    }

    /**
     * private APIs to sendRequest with the respective params
     */
    private fun logGetRequest(httpRequest: Request, resultString: String?, statusCode: Int?) {
        logManager.sendRequest(httpRequest, null, LogLevel.DEBUG)
        logManager.sendResponse(resultString, statusCode)
    }

    private fun logPostRequest(httpRequest: Request, email: String, userConsentTimestamp:String?, resultString: String?, statusCode: Int?) {
        val params = mutableMapOf<String, String>("email" to email)
        // A null, empty or whitespace-only timestamp is left out of the logged params, which
        // matches the form body built in runPostUserRequest.
        if (userConsentTimestamp != null && !userConsentTimestamp.isBlank()) {
            params["user_consent_timestamp"] = userConsentTimestamp
        }
        logManager.sendRequest(httpRequest, params, LogLevel.DEBUG)
        logManager.sendResponse(resultString, statusCode)
    }


    override fun postUser(
        email:String,
        userConsentTimestamp:String?,
        result: ChallengeCallback

    ) {
        if (apiDataSource.hasApiKey()) {

                // The launch runs on Main, so the callback fires on the main thread. The async
                // block has no dispatcher and so runs on GlobalScope's default background pool,
                // keeping network I/O off the main thread.
                GlobalScope.launch(Dispatchers.Main) {
                    // The callback runs on the main thread, not the caller's.
                    val (response, statusCode) = GlobalScope.async {
                        runPostUserRequest(email, userConsentTimestamp)
                    }.await()

                    result.onResult(
                        response,
                        StatusCodes.isSuccessful(statusCode),
                        statusCode
                    )
                }
        } else {
            // With no API key, no network call is made and the failure is reported synchronously.
            result.onResult(null, false, null)
        }
    }

    override fun getUser(
        email: String,
        result: ChallengeCallback
    ) {
        // A failed encoding gives null, which canRequest turns into an immediate failed
        // callback.
        val encodedEmail: String? = getEmailUTF(email)
        // A blank email, a blank configured API key or a failed encoding all lead to the
        // synchronous failure branch.
        if (canRequest(email, encodedEmail)) {

                GlobalScope.launch(Dispatchers.Main) {
                    val (response, statusCode) = GlobalScope.async {
                        // Here encodedEmail is non-null, because canRequest rejected the null
                        // case.
                        runGetUserRequest(encodedEmail)
                    }.await()

                    result.onResult(
                        response,
                        StatusCodes.isSuccessful(statusCode),
                        statusCode
                    )
                }
        } else {
            result.onResult(null, false, null)
        }
    }

    private fun runPostUserRequest(email: String, userConsentTimestamp: String?):Pair<String?,Int?> {
        val url: String = EnvironmentProvider.current().baseUrl + "/users"
        
        val request = apiDataSource.createRequestBuilder()
            .header("Content-Type", "application/octet-stream")
            .url(url)
        
        val bodyBuilder = MultipartBody.Builder().setType(MultipartBody.FORM)
        bodyBuilder.addFormDataPart("email",email)
        
        // A blank timestamp sends no "user_consent_timestamp" part, so only "email" is posted.
        if (userConsentTimestamp != null && !userConsentTimestamp.isBlank()) {
            bodyBuilder.addFormDataPart("user_consent_timestamp", userConsentTimestamp)
        }
        
        request.post(bodyBuilder.build())

        val httpRequest = request.build()
        // The response may be null, and then the status code passed on is null as well.
        val httpResponse = apiDataSource.newCall(httpRequest)
        val bodyStream = httpResponse?.body?.byteStream()
        val resultString = apiDataSource.readStreamToString(bodyStream)
        
        // The literal "hidden" replaces the real email in the logged params, while the timestamp
        // is logged as given.
        logPostRequest(httpRequest, "hidden", userConsentTimestamp, resultString, httpResponse?.code)

        return Pair(resultString,httpResponse?.code)
    }

    private fun runGetUserRequest(encodedEmail: String?):Pair<String?,Int?> {
        val url: String = EnvironmentProvider.current().baseUrl + "/users?email=" + encodedEmail

        val request = apiDataSource.createRequestBuilder().url(url).get()
        val httpRequest = request.build()
        val httpResponse = apiDataSource.newCall(httpRequest)
        val bodyStream = httpResponse?.body?.byteStream()
        val resultString = apiDataSource.readStreamToString(bodyStream)

        logGetRequest(httpRequest, resultString, httpResponse?.code)
        return Pair(resultString,httpResponse?.code)

    }

    /**
     * The constructor is private, so this is the only way to build an instance. logManager still
     * has to be set afterwards.
     */
    companion object Factory {
        fun create(apiDataSource: ApiClient): UserRepositoryImpl {
            return UserRepositoryImpl(apiDataSource)
        }
    }
}
