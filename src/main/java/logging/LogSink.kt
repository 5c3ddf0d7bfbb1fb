package logging

import android.util.Log

/**
 * Writes forwarded log records to the Android log, under the logger's name, with the stack trace
 * of a thrown error appended.
 */
internal class LogSink {
    fun log(loggerName: String?, level: Int, message: String?, thrown: Throwable?) {
        var text = message.orEmpty()
        if (thrown != null) {
            text = text + "\n" + Log.getStackTraceString(thrown)
        }
        Log.println(level, loggerName ?: TAG, text)
    }

    companion object {
        private const val TAG = "LogSink"

        val instance = LogSink()
    }
}
