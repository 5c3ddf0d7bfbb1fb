package otostop.testing

import android.content.Context
import android.os.Looper
import app.sdk.SdkGlobals
import callback.ChallengeCallback
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import otostop.server.ServerConfig
import otostop.server.VerificationServer
import java.util.concurrent.atomic.AtomicReference

/**
 * Starts the verification server stand-in in-process (loopback, a free port) and points the SDK's
 * API URL setting at it: the saved API URL ("passbase_sdk_session" / "api_url"), which the session's
 * API URL falls back to. Call start() before the app (or the graph) starts, stop() after the test.
 */
object TestServer {
    private var running: VerificationServer? = null

    val server: VerificationServer get() = running ?: error("TestServer not started")
    val baseUrl: String get() = server.baseUrl
    val apiKey: String get() = server.config.apiKey

    fun start(config: ServerConfig = ServerConfig.fromResources()): VerificationServer {
        stop()
        val started = VerificationServer(config).start(0)
        running = started
        RuntimeEnvironment.getApplication().getSharedPreferences("passbase_sdk_session", Context.MODE_PRIVATE)
            .edit().putString("api_url", started.baseUrl).commit()
        // a session URL left over from an earlier test must not hide the saved one
        SdkGlobals.sessionConfig.apiUrl = null
        return started
    }

    fun stop() {
        running?.stop()
        running = null
    }
}

/** Runs the main looper until [value] gives non-null (background work goes on meanwhile). */
fun <T> awaitMain(timeoutMs: Long = 15000, value: () -> T?): T {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        value()?.let { return it }
        if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting on the main looper")
        Thread.sleep(5)
    }
}

/** What a repository call answered through its ChallengeCallback, and on which thread. */
class Answer(val body: String?, val success: Boolean, val code: Int?, val onMainThread: Boolean)

/** Starts a repository call with a ChallengeCallback and waits for its answer. */
fun call(start: (ChallengeCallback) -> Unit): Answer {
    val answer = AtomicReference<Answer>()
    start(ChallengeCallback { body, success, code ->
        answer.set(Answer(body, success, code, Looper.myLooper() == Looper.getMainLooper()))
    })
    return awaitMain { answer.get() }
}
