/*
 * Checks that log writes only while DebugSettings.logEnabled is on. It writes at INFO level and
 * turns any value, null included, into its string.
 */
package app.logging

import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import settings.DebugSettings

@RunWith(RobolectricTestRunner::class)
class DebugLogTest {

    /**
     * The switch lives in a process-wide object, so it is turned off after each test to keep later
     * tests unaffected.
     */
    @After
    fun switchOff() = DebugSettings.logEnabled.setEnabled(false)

    @Test
    fun writesOnlyWhenSwitchedOn() {
        ShadowLog.clear()
        log("hidden")
        assertTrue(ShadowLog.getLogsForTag("flutter_image_compress").isEmpty())

        DebugSettings.logEnabled.setEnabled(true)
        log(42)
        log(null)
        val logs = ShadowLog.getLogsForTag("flutter_image_compress")
        assertEquals(listOf("42", "null"), logs.map { it.msg })
        assertEquals(Log.INFO, logs[0].type)
    }
}
