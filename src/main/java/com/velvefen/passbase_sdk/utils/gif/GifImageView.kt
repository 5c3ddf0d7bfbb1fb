package com.velvefen.passbase_sdk.utils.gif

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * Image view for the toolbar logo; the loaded logo image (null when none) is set through
 * setImageElement.
 */
class GifImageView(context: Context, attrs: AttributeSet? = null) : AppCompatImageView(context, attrs) {

    fun setImageElement(image: Bitmap?) {
        setImageBitmap(image)
    }
}
