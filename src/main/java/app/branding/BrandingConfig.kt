package app.branding

import app.sdk.SdkGlobals

/**
 * Vendor branding switch read by the toolbar: branding is hidden in white-label mode.
 */
object BrandingConfig {
    fun isBrandingHidden(): Boolean = SdkGlobals.apiCustomization.whiteLabeling
}
