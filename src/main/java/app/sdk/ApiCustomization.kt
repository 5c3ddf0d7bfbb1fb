/*
 * Carries branding settings: colors, per-scope typefaces, a logo URL, a white-labeling flag and
 * accepted countries. SdkGlobals keeps one shared instance, and updateFrom overwrites it field by
 * field from another instance, supplying default main and button colors.
 */
package app.sdk

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import app.ids.ColorIds
import app.model.TextScope
import app.model.TextStyle

data class ApiCustomization(
    var mainColor: Int? = null,
    var buttonColor: Int? = null,
    var animationColor: Int? = null,
    var fontAssets: List<TextStyle> = listOf(),
    var logoUrl: String? = null,
    var whiteLabeling: Boolean = false,
    var acceptedCountries: List<String> = listOf()
) {
    /**
     * Returns the typeface of the first font asset whose scope matches, or null when no asset
     * matches.
     */
    fun findTypeface(scope: TextScope): Typeface? {
        return fontAssets.find { it.scope == scope }?.typeface
    }

    /**
     * Reads the accent color from app resources through the context and ignores every field of
     * this object.
     */
    fun getAccentColor(context: Context): Int {
        return ContextCompat.getColor(context, ColorIds.accent)
    }

    fun updateFrom(apiCustomization: ApiCustomization) {
        // Only mainColor and buttonColor fall back to fixed defaults when the source leaves them
        // null; every other field, null or not, is copied as is.
        mainColor = apiCustomization.mainColor ?: Color.rgb(0, 69, 255)
        buttonColor = apiCustomization.buttonColor ?: Color.WHITE
        animationColor = apiCustomization.animationColor
        logoUrl = apiCustomization.logoUrl
        fontAssets = apiCustomization.fontAssets
        whiteLabeling = apiCustomization.whiteLabeling
        acceptedCountries = apiCustomization.acceptedCountries
    }

    override fun toString(): String {
        return "APICustomization(mainColor=$mainColor, buttonColor=$buttonColor, animationColor=$animationColor, fontAssets=$fontAssets, logoUrl=$logoUrl, whiteLabeling=$whiteLabeling, acceptedCountries=$acceptedCountries)"
    }

}
