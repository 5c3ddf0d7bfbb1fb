/*
 * Fetches settings, localization text and font files over HTTP, and reads cached settings from
 * local storage. Each public method launches a main-dispatcher coroutine that awaits a
 * GlobalScope.async block doing the network work, then calls the caller's callback. Settings
 * fetched with a successful status are written to the local store that getCachedSettings reads.
 * The logger field must be assigned before settings are fetched or a font download fails.
 */
package app.theme

import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.storage.LocalDb
import callback.ChallengeCallback
import environment.EnvironmentProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import passbase.network.ApiClient
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import org.json.JSONObject
import util.StatusCodes
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.concurrent.TimeUnit

/**
 * Implementation of settings repository
 */
class SettingsRepositoryImpl private constructor(
    private val apiDataSource: ApiClient, private val fileDataSource: LocalDb
) : SettingsRepository {
    /**
     * Must be assigned before getFirstSettings runs or a font download fails, because reading it
     * while unassigned throws.
     */
    lateinit var logManager: VerificationEventLogger

    companion object {
        /**
         * Creates the repository implementation
         */
        fun create(
            apiDataSource: ApiClient,
            fileDataSource: LocalDb,
        ): SettingsRepositoryImpl {
            return SettingsRepositoryImpl(
                apiDataSource = apiDataSource, fileDataSource = fileDataSource
            )        }
    }

    /**
     * Builds a new client for each localization call with a 10-second read timeout; other timeouts
     * stay at OkHttp defaults.
     */
    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .readTimeout(10L, TimeUnit.SECONDS)
            .build()
    }

    private fun logRequest(
        request: Request,
        body: String?, code: Int?
    ) {
        logManager.sendRequest(request, null, LogLevel.DEBUG)
        logManager.sendResponse(response = body, code = code)
    }

    override fun getFirstSettings(
        result: ChallengeCallback

    ) {
        // Without an API key no request is made, and the callback gets a null body, false success
        // and a null code right away.
        if (apiDataSource.hasApiKey()) {
            GlobalScope.launch(Dispatchers.Main) {
                // GlobalScope.async with no dispatcher runs on Dispatchers.Default, which keeps
                // the blocking call and the stream read off the main thread.
                val asyncResult = GlobalScope.async {
                    val url: String =
                        "${EnvironmentProvider.current().baseUrl}/settings"
                    val request: Request = apiDataSource.createRequestBuilder()
                        .url(url = url)
                        .get()
                        .build()
                    // newCall may yield null, so body and code are read through safe calls, and
                    // both end up null in that case.
                    val response: Response? = apiDataSource.newCall(request = request)
                    val stream: InputStream? = response?.body?.byteStream()
                    val body: String? = apiDataSource.readStreamToString(stream = stream)
                    logRequest(
                        body = body, request = request, code = response?.code
                    )
                    Pair<String?, Int?>(body, response?.code)
                }
                val answer: Pair<String?, Int?> = asyncResult.await()
                // Only a body whose code counts as successful is stored, so a failed fetch never
                // writes to the local store.
                if (StatusCodes.isSuccessful(responseCode = answer.second)) {
                    fileDataSource.writeDb(answer.first)

                }
                result.onResult.invoke(answer.first, StatusCodes.isSuccessful(answer.second), answer.second)
            }
        } else {
            result.onResult.invoke(null, false, null)
        }
    }



    override fun loadLocalization(
        url: String,
        result: ChallengeCallback

    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val asyncResult = GlobalScope.async {
                // A blank URL skips the network and yields a pair of nulls, which then goes
                // through the same status check as a real response.
                if (url.isBlank()) {
                    return@async Pair<String?, Int?>(second = null, first = null)
                }
                val request: Request = Request.Builder()
                    .url(url = url)
                    .build()
                val client: OkHttpClient = createClient()
                val response: Response? = apiDataSource.newCall(request = request, client = client)
                val stream: InputStream? = response?.body?.byteStream()
                val body: String? = apiDataSource.readStreamToString(stream = stream)
                return@async Pair<String?, Int?>(body, response?.code)
            }
            val answer: Pair<String?, Int?> = asyncResult.await()
            // The body is passed in both branches, so callers also receive the error text of an
            // unsuccessful response.
            if (StatusCodes.isSuccessful(responseCode = answer.second)) {
                result.onResult.invoke(answer.first, true, answer.second)
            } else {
                result.onResult.invoke(answer.first, false, answer.second)
            }
        }
    }

    override fun getCustomFont(
        url: String,
        outputFile: File,
        onResult: (file: File?) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Main) {
            val asyncResult = GlobalScope.async {
                val client = OkHttpClient()
                    .newBuilder()
                    .connectTimeout(30L, TimeUnit.SECONDS)
                    .readTimeout(30L, TimeUnit.SECONDS)
                    .build()
                var response: Response? = null
                try {
                    response = client.newCall(Request.Builder()
                        .url(url = url)
                        .build()).execute()
                    val body = response.body
                    val responseCode = response.code
                    // Only 2xx codes that come with a body are saved; for example, a 304 or 404
                    // returns null and nothing is written.
                    if (responseCode in 200..299 && body != null) {
                        val nextFile = File(outputFile.toURI())
                        val input = body.byteStream()
                        // createNewFile does nothing if the file already exists, and
                        // FileOutputStream then truncates it, so an existing font is overwritten.
                        nextFile.createNewFile()
                        // use closes the output stream even if copying fails; bytes are copied in
                        // 1024-byte chunks.
                        FileOutputStream(nextFile).use { fos ->
                            input.copyTo(fos, 1024)
                        }
                        return@async nextFile
                    } else {
                        return@async null
                    }
                } catch (ex: Exception) {
                    // Any exception, such as a malformed URL or an I/O failure, is logged with its
                    // message and URL and becomes a null result.
                    val meta = JSONObject()
                    meta.put("error", ex.message)
                    meta.put("url", url)
                    logManager.sendMessage(
                        message = "API method getCustomFont",
                        type = LogLevel.ERROR,
                        json = meta
                    )
                    return@async null
                } finally {
                    // Closes the response on every path, whether the download succeeded, returned
                    // null or threw.
                    response?.close()
                }
            }
            val file: File? = asyncResult.await()

            onResult.invoke(file)
        }
    }

    override fun getCachedSettings(onRead: (json: String?) -> Unit) {
        // onRead is handed straight to readDb, so when and on which thread it runs depends on the
        // local store.
        GlobalScope.launch(Dispatchers.Main) {
            fileDataSource.readDb(onRead)
        }
    }
}
