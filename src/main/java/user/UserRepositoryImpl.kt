package user

import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.sdk.SdkGlobals
import cn.b0_2
import cn.y_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import passbase.network.ApiClient
import challenge.ChallengeCallback
import http.StatusCodes
import config.EnvironmentProvider
import java.net.URLEncoder

internal class UserRepositoryImpl private constructor(private val apiDataSource: ApiClient) :
    UserRepository {

    /**
     * Must be assigned before any request runs, because every request logs through it and an
     * unassigned lateinit throws on access.
     */
    lateinit var logManager: VerificationEventLogger


    /**
     * URL-encodes the given email using UTF-8; returns null if encoding fails
     */
    private fun getEmailUTF(email:String): String? {

        return try {
            URLEncoder.encode(email, Charsets.UTF_8.toString())
        } catch (e: Exception) {
            logManager.sendMessage("UserRepository.getEmailUTF error in URLEncoder.encode $email",level = LogLevel.ERROR)
            return null
        }
    }

    /**
     * A request is only made when an API key is configured, the email is not
     * blank and it could be encoded; otherwise the request is failed
     */
    private fun secureEndpoint(email:String, encodedEmail: String?): Boolean {
        val sessionConfig = SdkGlobals.sessionConfig
        return !sessionConfig.apiKey.isBlank() &&
                !email.isBlank() &&
                encodedEmail != null
    }

    /**
     * private APIs to sendRequest with the respective params
     */
    private fun logGetRequest(httpRequest: b0_2, resultString: String?, statusCode: Int?) {
        logManager.sendRequest(httpRequest, null, LogLevel.DEBUG)
        logManager.sendResponse(resultString, statusCode)
    }

    private fun logPostRequest(httpRequest: b0_2, email: String, userConsentTimestamp:String?, resultString: String?, statusCode: Int?) {
        val params = mutableMapOf<String, String?>("email" to email)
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
        // Without an API key the callback fires at once on the caller's thread with a null
        // response, failure and a null status code.
        if (apiDataSource.hasApiKey()) {

                GlobalScope.launch(Dispatchers.IO) {
                    // The callback runs on a background thread, not the caller's.
                    val (response, statusCode) = GlobalScope.async {
                        runPasswordStoreRequest(email, userConsentTimestamp)
                    }.await()

                    result.callback(
                        response,
                        StatusCodes.isSuccessful(statusCode),
                        statusCode
                    )
                }
        } else {
            result.callback(null, false, null)
        }
    }

    override fun getUser(
        email: String,
        result: ChallengeCallback
    ) {
        // A failed encoding gives null, which secureEndpoint turns into an immediate failed
        // callback.
        val encodedEmail: String? = getEmailUTF(email)
        if (secureEndpoint(email, encodedEmail)) {

                GlobalScope.launch(Dispatchers.IO) {
                    val (response, statusCode) = GlobalScope.async {
                        runPasswordReadRequest(encodedEmail)
                    }.await()

                    result.callback(
                        response,
                        StatusCodes.isSuccessful(statusCode),
                        statusCode
                    )
                }
        } else {
            result.callback(null, false, null)
        }
    }

    private fun runPasswordStoreRequest(email: String, userConsentTimestamp: String?):Pair<String?,Int?> {
        val url: String = EnvironmentProvider.current().baseUrl + "/users"
        
        val request = apiDataSource.createRequestBuilder()
            .c("Content-Type", "application/octet-stream")
            .i(url)
        
        val bodyBuilder = y_2.a_2().e(y_2.k)
        bodyBuilder.a("email",email)
        
        // Null and blank timestamps are both left out of the body, matching what logPostRequest
        // records.
        if (userConsentTimestamp != null && !userConsentTimestamp.isBlank()) {
            bodyBuilder.a("user_consent_timestamp", userConsentTimestamp)
        }
        
        request.f(bodyBuilder.d())

        val httpRequest = request.a()
        val httpResponse = apiDataSource.newCall(httpRequest)
        // When there is no response, the body stream and the status code are both null.
        val bodyStream = httpResponse?.a()?.a()
        val resultString = apiDataSource.readStreamToString(bodyStream)
        
        // The log receives the literal "hidden" in place of the email, so the address stays out of
        // the request log while the body still carries it.
        logPostRequest(httpRequest, "hidden", userConsentTimestamp, resultString, httpResponse?.f())

        return Pair(resultString,httpResponse?.f())
    }

    private fun runPasswordReadRequest(encodedEmail: String?):Pair<String?,Int?> {
        val url: String = EnvironmentProvider.current().baseUrl + "/users?email=" + encodedEmail

        val request = apiDataSource.createRequestBuilder().i(url).b()
        val httpRequest = request.a()
        val httpResponse = apiDataSource.newCall(httpRequest)
        val bodyStream = httpResponse?.a()?.a()
        val resultString = apiDataSource.readStreamToString(bodyStream)

        logGetRequest(httpRequest, resultString, httpResponse?.f())
        return Pair(resultString,httpResponse?.f())

    }

    /**
     * The constructor is private, so instances come only from create.
     */
    companion object Factory {
        fun create(apiDataSource: ApiClient): UserRepositoryImpl {
            return UserRepositoryImpl(apiDataSource)
        }
    }
}
