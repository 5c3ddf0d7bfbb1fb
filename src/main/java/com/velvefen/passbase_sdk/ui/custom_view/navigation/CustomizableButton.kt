/*
 * A button whose typeface comes from the SDK's button text customization, read once when the view
 * is built.
 */
package com.velvefen.passbase_sdk.ui.custom_view.navigation

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import app.model.TextScope
import app.sdk.SdkGlobals

class CustomizableButton(
    context: Context,
    attributes: AttributeSet
) : AppCompatButton(context, attributes) {
    init {
        val font = SdkGlobals.apiCustomization.findTypeface(TextScope.BUTTON)
        // With no configured font, the default family is kept and made bold.
        if (font == null) {
            setTypeface(null, Typeface.BOLD)
        } else {
            typeface = font
        }
    }
}
