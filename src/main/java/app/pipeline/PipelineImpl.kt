package app.pipeline

import android.os.Handler
import android.os.Looper
import android.util.Log
import app.log.LogStore
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import callback.ChallengeCallback
import environment.EnvironmentProvider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import passbase.network.ApiClient
import util.StatusCodes
import java.util.concurrent.Executors

/**
 * Event log pipeline: each event is first kept in the log store (so nothing is lost while the
 * server cannot be reached), then every kept event is posted to `<base>/logs` as
 * `{"session_id": <the logger's session>, "events": [...]}`; a 2xx answer empties the store. Work runs on one background thread in arrival order; the
 * callback gets the answer on the main thread.
 */
class PipelineImpl private constructor(
    private val store: LogStore,
    private val apiDataSource: ApiClient,
    private val logManager: VerificationEventLogger
) : LogsRepository {

    private val worker = Executors.newSingleThreadExecutor { Thread(it, "log-pipeline").apply { isDaemon = true } }
    private val mainHandler = Handler(Looper.getMainLooper())
    private var counter = 0L

    companion object {
        private const val TAG = "VerificationSdk"

        fun create(store: LogStore, apiDataSource: ApiClient, logManager: VerificationEventLogger): PipelineImpl {
            return PipelineImpl(store, apiDataSource, logManager)
        }
    }

    override fun log(level: LogLevel, event: JSONObject, callback: ChallengeCallback) {
        val entry = JSONObject(event.toString()).put("level", level.name.lowercase())
        worker.execute {
            // keys sort in arrival order: time stamp, then a running number
            store.put(String.format("%013d_%06d", System.currentTimeMillis(), counter++ % 1000000), entry.toString())
            val (body, code) = send()
            mainHandler.post { callback.onResult(body, StatusCodes.isSuccessful(code), code) }
        }
    }

    override fun print(line: String) {
        Log.i(TAG, line)
    }

    /** Posts every kept event; returns the answer body and code (both null when nothing was sent). */
    private fun send(): Pair<String?, Int?> {
        if (!apiDataSource.hasApiKey()) return Pair(null, null)
        val baseUrl = EnvironmentProvider.current().baseUrl
        if (baseUrl.isEmpty()) return Pair(null, null)
        val events = JSONArray()
        store.all.toSortedMap().values.forEach { events.put(JSONObject(it)) }
        val payload = JSONObject().put("session_id", logManager.sessionId).put("events", events)
        val request = apiDataSource.createRequestBuilder()
            .url("$baseUrl/logs")
            .post(payload.toString().toRequestBody("application/json".toMediaType()))
            .build()
        val response = apiDataSource.newCall(request)
        val body = apiDataSource.readStreamToString(response?.body?.byteStream())
        val code = response?.code
        response?.close()
        if (StatusCodes.isSuccessful(code)) store.clear()
        return Pair(body, code)
    }
}
