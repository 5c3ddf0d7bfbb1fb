package app.log

import android.util.Log

/**
 * Kind of a library log line, with the Android priority it is written at.
 */
enum class LogTag(val priority: Int) {
    GOOGLE_WARNING(Log.WARN)
}
