package app.localization3

import android.content.res.Resources
import app.localization2.LocalizationManager
import app.sdk.SdkGlobals

internal class LocalizedResources(resources: Resources, private val remoteLocalizationManager: LocalizationManager) : Resources(resources.assets, resources.displayMetrics, resources.configuration) {

    // A remote translation for the resource's entry name wins over the bundled string
    override fun getText(id: Int): CharSequence {
        // Bundled text is read first, so an unknown id throws NotFoundException before any remote
        // lookup.
        val originString = super.getText(id).toString()
        val key = getResourceEntryName(id)
        val value = remoteLocalizationManager.getText(key, SdkGlobals.language)
        // The result is a plain String, so spans in the bundled text are dropped.
        return value ?: originString
    }
}
