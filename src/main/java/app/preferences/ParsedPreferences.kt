package app.preferences

import app.analytics.Analytics
import app.session.SessionStore
import app.storage.SessionStorage

/** The SDK's saved preferences: API URL, pending log message, session state and click count. */
interface ParsedPreferences : SessionStore, SessionStorage, Analytics {
    /** The API URL saved on this device (SessionConfig.getSavedApiUrl). */
    val savedApiUrl: String?
}
