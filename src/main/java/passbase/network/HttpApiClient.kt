/*
 * Implements ApiClient over OkHttp; instances come only from the companion's create.
 * createRequestBuilder stamps requests with the session's API key, SDK version, user agent and the
 * getClientInformation JSON. newCall runs them synchronously and turns exceptions into null.
 * Values from SdkGlobals are read at each call, so a new API key applies to the next built
 * request.
 */
package passbase.network

import android.os.Build
import app.config.SdkClient
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.SdkPlatform
import org.json.JSONObject
import app.sdk.SdkGlobals
import util.normalize
import java.io.BufferedReader
import java.io.InputStream
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit

internal class HttpApiClient private constructor(
    private val logManager: VerificationEventLogger
) : ApiClient {

    /**
     * Used by any call that passes no client of its own; connect, read and write each time out
     * after 60 seconds.
     */
    private val client = OkHttpClient.Builder()
        .connectTimeout(60, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS).build()

    /**
     * URL of the most recent failed call; success does not clear it.
     */
    private var lastFailedUrl: String = ""

    private fun logRequestError(request: Request, e: Exception) {
        val logExtra = JSONObject().apply {
            put("url", request.url.toString())
            // the API key header is kept out of the log
            put("headers", request.headers.toMultimap()
                .filterKeys { !it.equals("X-API-KEY", ignoreCase = true) })
            put("method", request.method)
        }

        logManager.sendMessage("request error ${e.message}", LogLevel.ERROR, logExtra)
    }

    /**
     * A null request returns null without a call. execute blocks the calling thread; HTTP error
     * statuses still come back as a Response, and only thrown failures, such as timeouts, end in
     * null.
     */
    override fun newCall(request: Request?, client: OkHttpClient?): Response? {
        if (request === null) return null

        return try {
            (client ?: this.client).newCall(request).execute()
        } catch (e: Exception) {
            // a failing URL is only logged once in a row
            if (lastFailedUrl == request.url.toString()) {
                // The log is skipped whenever the URL matches the last failure, even if calls
                // succeeded in between.
                return null
            }
            lastFailedUrl = request.url.toString()
            logRequestError(request, e)

            null
        }
    }

    /**
     * Builds the payload of the X-CLIENT-INFORMATION header: SDK and liveness versions, then
     * device maker, brand, model and Android API level.
     */
    override fun getClientInformation(): JSONObject {
        val clientInformation = JSONObject()
        val passbaseSdk = JSONObject().apply {
            put("version", SdkGlobals.sdkVersion)
            put("library", SdkPlatform.platformName(SdkClient.clientType).normalize())
            val livenessSdk = JSONObject().apply {
                put("version", logManager.livenessSdkVersion)
            }
            put("liveness_sdk", livenessSdk)
        }

        val userAgent = JSONObject()
        val browser = JSONObject().apply {
            //this values define which browser was used. Not applicable for native apis
            put("family", null)
            put("version", null)
        }
        val device = JSONObject().apply {
            put("brand", Build.MANUFACTURER)
            put("category", "Mobile")
            put("family", Build.BRAND)
            put("model", Build.MODEL)
        }
        val os = JSONObject().apply {
            put("family", "Android")
            put("version", Build.VERSION.SDK_INT)
        }
        userAgent.apply {
            put("browser", browser)
            put("device", device)
            put("os", os)
        }

        clientInformation.apply {
            put("useragent", "example-sdk-android@${SdkGlobals.sdkVersion}")
            put("passbase_sdk", passbaseSdk)
            put("useragent_details", userAgent)
        }

        return clientInformation
    }

    /**
     * A key of only whitespace counts as missing.
     */
    override fun hasApiKey(): Boolean = !SdkGlobals.sessionConfig.apiKey.isBlank()

    override fun readStreamToString(inputStream: InputStream?): String {
        if (inputStream == null) return ""
        try {
            val reader = BufferedReader(InputStreamReader(inputStream))
            val sb = StringBuilder()

            // Lines are appended with no separator, so line breaks in the body are dropped.
            var line = reader.readLine()
            while (line != null) {
                sb.append(line)
                line = reader.readLine()
            }
            reader.close()

            return sb.toString()
        } catch (e: Exception) {
            // On a read error the stream is closed quietly and an empty string is returned, the
            // same as for a null stream.
            logManager.sendMessage("API method getResponseFromHttpURLConnection ${e.message}",
                    LogLevel.ERROR)
            runCatching { inputStream.close() }
        }
        return ""
    }

    override fun createRequestBuilder(): Request.Builder {
        // header replaces any earlier value of the same name, so callers can override these on the
        // returned builder.
        return Request.Builder()
                .header("X-API-KEY", SdkGlobals.sessionConfig.apiKey)
                .header(
                        "sdk-version",
                        "${SdkPlatform.platformName(SdkClient.clientType)} ${SdkGlobals.sdkVersion}"
                )
                .header(
                        "User-Agent",
                        "example-sdk-android@${SdkGlobals.sdkVersion}"
                )
                .header(
                        "X-CLIENT-INFORMATION",
                        getClientInformation().toString()
                )
    }

    companion object {
        fun create(logManager: VerificationEventLogger): HttpApiClient {
            return HttpApiClient(logManager)
        }
    }
}
