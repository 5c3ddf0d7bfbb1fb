/*
 * Declares callback-based operations for fetching settings, loading localization text, downloading
 * a font file and reading cached settings.
 */
package app.theme

import callback.ChallengeCallback
import java.io.File

/**
 * Interface for settings repository
 */
interface SettingsRepository {
    fun loadLocalization(url: String, result: ChallengeCallback)

    fun getFirstSettings(result: ChallengeCallback)

    fun getCustomFont(url: String, outputFile: File, onResult: (file: File?) -> Unit)

    fun getCachedSettings(onRead: (json: String?) -> Unit)
}
