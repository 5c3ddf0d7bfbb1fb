/*
 * A text view whose typeface comes from the SDK's subtitle text customization, read once when the
 * view is built.
 */
package com.velvefen.passbase_sdk.ui.custom_view.navigation

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.model.TextScope
import app.sdk.SdkGlobals

class SubtitleTextView(
    context: Context,
    attributes: AttributeSet
) : AppCompatTextView(context, attributes) {
    init {
        val font = SdkGlobals.apiCustomization.findTypeface(TextScope.SUBTITLE)
        // With no configured font, the default family is used at normal weight.
        if (font == null) {
            setTypeface(null, Typeface.NORMAL)
        } else {
            typeface = font
        }
    }
}
