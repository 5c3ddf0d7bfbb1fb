/*
 * Plays three kinds of vibration through the system Vibrator: a 20 ms tap, a 50 ms pulse and a
 * two-pulse pattern for disabled buttons. Each call does nothing when there is no vibrator. On API
 * 26 and later it uses VibrationEffect, and on older versions the deprecated calls.
 */
package app.haptics

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

/** Short vibrations for taps (needs the VIBRATE permission). */
class HapticManager private constructor(context: Context) {

    /**
     * as? yields null, not an exception, when the service is missing or of another type.
     */
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator

    companion object Factory {
        /**
         * Keeps the application context, so the manager holds no activity.
         */
        fun create(context: Context): HapticManager = HapticManager(context.applicationContext ?: context)
    }

    /** A tap on an enabled button. */
    fun vibrateTap() = oneShot(20)

    /** A tap on a disabled button: two short pulses. */
    fun vibrateDisabled() = pattern(longArrayOf(0, 30, 60, 30))

    fun vibrate() = oneShot(50)

    private fun oneShot(millis: Long) {
        val v = vibrator?.takeIf { it.hasVibrator() } ?: return
        if (Build.VERSION.SDK_INT >= 26) {
            v.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(millis)
        }
    }

    private fun pattern(timings: LongArray) {
        val v = vibrator?.takeIf { it.hasVibrator() } ?: return
        if (Build.VERSION.SDK_INT >= 26) {
            // Timings alternate wait and on: 0 ms wait, 30 on, 60 off, 30 on; -1 plays the pattern
            // once without repeating.
            v.vibrate(VibrationEffect.createWaveform(timings, -1))
        } else {
            @Suppress("DEPRECATION")
            v.vibrate(timings, -1)
        }
    }
}
