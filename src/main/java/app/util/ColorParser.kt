package app.util

import android.util.Patterns
import app.sdk.SdkGlobals
import util.normalize

/** Checks and normal forms of the strings the SDK is handed, and the screen tracking. */
object ColorParser {

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()

    fun isValid(email: String): Boolean = isValidEmail(email)

    fun isURLValid(url: String): Boolean = Patterns.WEB_URL.matcher(url).matches()

    fun normalize(value: String): String = value.normalize()

    fun normalizeCountry(code: String): String = code.normalize()

    /** Records that a screen was opened in the event log. */
    fun trackScreen(name: String) {
        SdkGlobals.graph.eventLogger.logMessage("track screen $name")
    }
}
