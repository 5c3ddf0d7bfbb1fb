package app.util

import android.util.Patterns
import app.sdk.SdkGlobals
import util.normalize

/** Checks and normal forms of the strings the SDK is handed, and the screen tracking. */
object Utils {

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isURLValid(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()

    fun normalize(value: String): String = value.normalize()

    /** Records that a screen was opened in the event log. */
    fun trackScreen(name: String) {
        SdkGlobals.graph.eventLogger.logMessage("track screen $name")
    }
}
