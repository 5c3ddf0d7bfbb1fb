/*
 * Backs the saved API URL, the pending log message and a session click counter with one private
 * SharedPreferences file. Writes use apply, so they are queued and written asynchronously.
 */
package app.preferences

import android.content.Context

class PreferencesImpl private constructor(context: Context) : ParsedPreferences {

    private val prefs = context.getSharedPreferences("passbase_sdk_session", Context.MODE_PRIVATE)

    companion object Factory {
        private const val KEY_PENDING_MESSAGE = "pending_message"
        private const val KEY_CLICKS = "session_clicks"
        private const val KEY_API_URL = "api_url"

        fun create(context: Context): PreferencesImpl = PreferencesImpl(context)
    }

    /**
     * Only read here, never written; null when the key is absent.
     */
    override val savedApiUrl: String?
        get() = prefs.getString(KEY_API_URL, null)

    override fun getPendingMessage(): String? = prefs.getString(KEY_PENDING_MESSAGE, null)

    override fun clearPendingMessage() {
        prefs.edit().remove(KEY_PENDING_MESSAGE).apply()
    }

    private val clickCount: Int
        get() = prefs.getInt(KEY_CLICKS, 0)

    override fun logClick() {
        // Reads then writes, so with a stored count of 3 this stores 4; with no key stored it
        // starts from 0 and stores 1.
        prefs.edit().putInt(KEY_CLICKS, clickCount + 1).apply()
    }

    override fun clear() {
        prefs.edit().remove(KEY_CLICKS).apply()
    }

    /** A new session starts with no session state; the saved API URL and an unsent message stay. */
    override fun reset() {
        clear()
    }
}
