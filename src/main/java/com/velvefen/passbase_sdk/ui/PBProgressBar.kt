/*
 * Sets the progress drawable from SdkGlobals.theme when the bar is built, picking either the white
 * or the dark drawable. In the WHITE theme it also tints the progress with
 * apiCustomization.mainColor when that colour is set.
 */
package com.velvefen.passbase_sdk.ui

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.widget.ProgressBar
import app.config.DrawableIds
import app.model.Theme
import app.sdk.SdkGlobals

class PBProgressBar(context: Context, attrs: AttributeSet): ProgressBar(context, attrs)
{
    init {
        // The when has no else branch, so a new Theme value has to be added here before it will
        // compile.
        val resource = when(SdkGlobals.theme){
            Theme.WHITE -> DrawableIds.progressWhite
            Theme.DARK -> DrawableIds.progressDark
        }
        progressDrawable = context.getDrawable(resource)
        if(SdkGlobals.theme == Theme.WHITE) {
            SdkGlobals.apiCustomization.mainColor?.let { color ->
                progressTintList = ColorStateList.valueOf(color)
            }
        }
    }
}
