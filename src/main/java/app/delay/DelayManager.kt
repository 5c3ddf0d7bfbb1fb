/*
 * Defers work onto the main thread through one Handler per instance. cancel removes only what was
 * posted through that same instance.
 */
package app.delay

import android.os.Handler
import android.os.Looper

/**
 * Runs actions later on the main thread; cancel drops every action still pending.
 */
interface DelayManager {
    fun postDelayed(delayMs: Long = DEFAULT_DELAY_MS, action: () -> Unit)
    fun cancel()

    companion object {
        // Used when postDelayed is called without a delay: 500 ms.
        const val DEFAULT_DELAY_MS = 500L
    }
}

class DelayManagerImpl private constructor() : DelayManager {

    private val handler = Handler(Looper.getMainLooper())

    override fun postDelayed(delayMs: Long, action: () -> Unit) {
        handler.postDelayed({ action() }, delayMs)
    }

    override fun cancel() {
        // A null token removes every callback and message of this handler.
        handler.removeCallbacksAndMessages(null)
    }

    companion object Factory {
        fun create(): DelayManagerImpl = DelayManagerImpl()
    }
}
