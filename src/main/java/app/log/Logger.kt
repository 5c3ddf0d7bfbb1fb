package app.log

import android.util.Log

/**
 * Writes library log lines to the Android log, at the priority of their tag.
 */
object Logger {
    private const val TAG = "Billing"

    fun log(tag: LogTag, message: String) {
        Log.println(tag.priority, TAG, "[${tag.name}] $message")
    }
}
