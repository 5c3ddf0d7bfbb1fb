/*
 * Checks that ForwardingLogHandler writes java.util.logging records to the Android log, tagged
 * with the logger's name. SEVERE goes out as WARN, INFO as INFO and FINE as DEBUG, with messages
 * unchanged, and a thrown error is appended after a newline.
 */
package logging

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord
import java.util.logging.Logger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class ForwardingLogHandlerTest {

    @Test
    fun recordsReachTheAndroidLog() {
        ShadowLog.clear()
        val logger = Logger.getLogger("okhttp.Http2")
        // Without parent handlers the root handlers do not see the records; Level.ALL lets FINE
        // through past the inherited INFO level.
        logger.useParentHandlers = false
        logger.level = Level.ALL
        logger.addHandler(ForwardingLogHandler)
        logger.severe("stream reset")
        logger.info("connected")
        logger.fine("frame")
        // Logger.getLogger returns a shared logger that outlives the test, so the handler is taken
        // off again.
        logger.removeHandler(ForwardingLogHandler)

        val logs = ShadowLog.getLogsForTag("okhttp.Http2")
        assertEquals(listOf(Log.WARN, Log.INFO, Log.DEBUG), logs.map { it.type })
        assertEquals(listOf("stream reset", "connected", "frame"), logs.map { it.msg })
    }

    @Test
    fun thrownErrorIsAppended() {
        ShadowLog.clear()
        val record = LogRecord(Level.WARNING, "failed")
        record.loggerName = "net"
        record.thrown = IllegalStateException("boom")
        ForwardingLogHandler.publish(record)
        val msg = ShadowLog.getLogsForTag("net").single().msg
        assertTrue(msg.startsWith("failed\n"))
        assertTrue(msg.contains("IllegalStateException: boom"))
    }
}
