/*
 * Keeps a map from locale to a source reference, plus a cache of parsed JSON text per locale, and
 * fetches a locale's JSON through the settings repository on demand. init replaces the source map
 * and preloads the SDK's current language, else "en", else nothing, and then calls back. getText
 * reads only from the cache, so text is available only after a download for that locale has
 * succeeded. settingsRepository must be assigned before init or downloadLocalization is called, or
 * they throw.
 */
package app.localization2

import android.text.TextUtils
import android.util.Log
import callback.ChallengeCallback
import app.util.getStringOrNull
import app.sdk.SdkGlobals
import app.theme.SettingsRepository
import org.json.JSONObject

class LocalizationManagerImpl private constructor() : LocalizationManager {

    // Factory method
    companion object Factory {
        fun create(): LocalizationManagerImpl {
            return LocalizationManagerImpl()
        }
    }

    // Dependencies
    lateinit var settingsRepository: SettingsRepository

    // Properties
    private val availableLocales = mutableMapOf<String, String>()
    /**
     * Only successful, non-empty downloads are stored here, so a failed fetch leaves the locale
     * absent and a later call fetches it again.
     */
    private val localizedJson = mutableMapOf<String, JSONObject>()

    override fun init(sourceSet: Map<String, String>, resultCallback: () -> Unit) {
        Log.d("RLM", "init() -> $sourceSet")
        checkDependency()
        availableLocales.clear()
        availableLocales.putAll(sourceSet)

        if (availableLocales.containsKey(SdkGlobals.language)) {
            downloadLocalization(SdkGlobals.language) {
                resultCallback()
            }
        } else if (availableLocales.containsKey("en")) {
            downloadLocalization("en") {
                resultCallback()
            }
        } else {
            resultCallback()
        }
    }

    override fun getText(resourceId: String, locale: String): String? {
        // The result is null whenever the locale has no cached JSON.
        val text = localizedJson[locale]?.getStringOrNull(resourceId)
        Log.d("RLM", "getText() :: locale = $locale id = $resourceId text = $text")
        return text
    }

    override fun downloadLocalization(locale: String, resultCallback: () -> Unit) {
        Log.d("RLM", "downloadLocalization()")
        checkDependency()
        if (localizedJson.containsKey(locale)) { // Localization already loaded
            resultCallback()
        } else if (availableLocales.containsKey(locale)) { // Download text associated to locale
            settingsRepository.loadLocalization(availableLocales.getValue(locale), ChallengeCallback { result, isSuccess, _ ->
                if (isSuccess && !TextUtils.isEmpty(result)) {
                    Log.d("RLM", "downloadLocalization() :: Result -> $result")
                    localizedJson[locale] = JSONObject(result!!)
                }
                // The callback fires on success and failure alike, so callers cannot tell from it
                // whether text was loaded.
                resultCallback()
            })
        } else {
            resultCallback()
        }
    }

    private fun checkDependency() {
        if (!this::settingsRepository.isInitialized) {
            throw RuntimeException(this::class.java.simpleName + " dependency not set")
        }
    }
}
