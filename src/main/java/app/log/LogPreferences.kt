/*
 * Stores log entries as strings in a private SharedPreferences file; writes are applied
 * asynchronously.
 */
package app.log

import android.content.Context

class LogPreferences private constructor(app: Context) : LogStore {

    private val SP_NAME = "sp_log"

    private val prefs = app.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    companion object {
        fun create(app: Context): LogPreferences = LogPreferences(app)
    }

    override fun put(logKey: String, logValue: String) {
        prefs.edit().putString(logKey, logValue).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    /**
     * Each value is cast to String. Any non-string entry in the file would throw
     * ClassCastException.
     */
    override val all: Map<String, String>
        get() = prefs.all.mapValues { it.value as String }
}
