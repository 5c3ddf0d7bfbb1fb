/*
 * Contract for loading per-locale text asynchronously and looking up strings by id.
 */
package app.localization2

interface LocalizationManager {

    fun init(sourceSet: Map<String, String>, resultCallback: () -> Unit)

    fun getText(resourceId: String, locale: String): String?

    fun downloadLocalization(locale: String, resultCallback: () -> Unit)
}
