package app.delay

import android.os.Handler
import android.os.Looper

/**
 * Runs actions later on the main thread. postDelayed, runAfter, runDelayed and schedule are the
 * same call; cancel drops every action still pending.
 */
interface DelayManager {
    fun postDelayed(delayMs: Long = DEFAULT_DELAY_MS, action: () -> Unit)
    fun runAfter(delayMs: Long = DEFAULT_DELAY_MS, action: () -> Unit) = postDelayed(delayMs, action)
    fun runDelayed(delayMs: Long = DEFAULT_DELAY_MS, action: () -> Unit) = postDelayed(delayMs, action)
    fun schedule(delayMs: Long = DEFAULT_DELAY_MS, action: () -> Unit) = postDelayed(delayMs, action)
    fun cancel()

    companion object {
        const val DEFAULT_DELAY_MS = 500L
    }
}

class DelayManagerImpl private constructor() : DelayManager {

    private val handler = Handler(Looper.getMainLooper())

    override fun postDelayed(delayMs: Long, action: () -> Unit) {
        handler.postDelayed({ action() }, delayMs)
    }

    override fun cancel() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object Factory {
        fun create(): DelayManagerImpl = DelayManagerImpl()
    }
}
