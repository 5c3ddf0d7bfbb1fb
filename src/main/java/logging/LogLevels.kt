package logging

import android.util.Log
import java.util.logging.Level
import java.util.logging.LogRecord

/**
 * Android priority of a record: WARN above INFO, INFO at INFO, DEBUG below.
 */
internal fun LogRecord.toLevel(): Int = when {
    level.intValue() > Level.INFO.intValue() -> Log.WARN
    level.intValue() == Level.INFO.intValue() -> Log.INFO
    else -> Log.DEBUG
}
