package timer

import android.os.SystemClock

/** Measures how long a step runs from start(). */
class TimerController private constructor() {

    private var startedAt = 0L

    companion object Factory {
        fun create(): TimerController = TimerController()
    }

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
    }
}
