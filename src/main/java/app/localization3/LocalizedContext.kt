/*
 * Context wrapper that swaps in localized resources and serves a wrapping layout inflater, so
 * strings and inflated views both pick up remote translations.
 */
package app.localization3

import android.content.Context
import android.content.ContextWrapper
import android.content.res.Resources
import android.view.LayoutInflater
import app.localization2.LocalizationManager

class LocalizedContext(context: Context, remoteLocalizationManager: LocalizationManager) : ContextWrapper(context) {

    private val resources = LocalizedResources(context.resources, remoteLocalizationManager)
    /**
     * Built on first request from the base context's inflater, with this context as its own, so
     * views see the localized resources.
     */
    private val inflater by lazy {
        InflaterWrapper(LayoutInflater.from(baseContext), this)
    }

    override fun getResources(): Resources = resources

    // Hands out the wrapping inflater so inflated views go through the localized factory
    override fun getSystemService(name: String): Any? = if (LAYOUT_INFLATER_SERVICE == name) inflater else super.getSystemService(name)
}
