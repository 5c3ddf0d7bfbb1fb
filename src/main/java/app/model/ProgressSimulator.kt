/*
 * Fakes progress for a waiting screen: every 300 ms, starting at once, a random 0 to 19 is added
 * and the value is passed to the callback.
 */
package app.model

import java.util.Timer
import java.util.TimerTask
import kotlin.random.Random

/**
 * Simulate progress and report each step
 */
internal class ProgressSimulator {
    fun simulate(onUpdate: (Int) -> Unit) {
        var progressStatus = 0

        val timer = Timer()
        timer.schedule(object : TimerTask() {
            override fun run() {
                if (progressStatus < 100) {
                    progressStatus += Random.nextInt(20)

                    // For example, 92 + 15 = 107 is clamped to 99, so callers never receive 100.
                    if (progressStatus >= 100) {
                        progressStatus = 99
                        timer.cancel()
                    }
                } else {
                    timer.cancel()
                }
                onUpdate.invoke(progressStatus)
            }
        }, 0, 300)
    }
}
