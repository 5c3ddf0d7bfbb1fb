package app.localization2

interface LocalizationManager {

    fun init2(sourceSet: Map<String, String>, resultCallback: () -> Unit)

    /**
     * Returns null when that locale has not been loaded.
     */
    fun getText2(resourceId: String, locale: String): String?

    fun downloadLocalization2(locale: String, resultCallback: () -> Unit)
}
