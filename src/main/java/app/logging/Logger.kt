package app.logging

import android.util.Log
import settings.DebugSettings

/**
 * Logs the message when logging is enabled.
 */
fun log(message: Any?) {

    // Returning before toString() means a disabled log never formats its message.
    if (!DebugSettings.logEnabled.isEnabled()) {
        return
    }

    val tag = "flutter_image_compress"
    val messageText = message?.toString() ?: "null"

    Log.i(tag, messageText)
}
