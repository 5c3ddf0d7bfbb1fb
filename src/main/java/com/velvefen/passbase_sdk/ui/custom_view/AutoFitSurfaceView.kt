package com.velvefen.passbase_sdk.ui.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import kotlin.math.roundToInt

/**
 * A SurfaceView that keeps the camera preview's aspect ratio, filling its space (the overflow is cropped),
 * and reports each measured size.
 */
class AutoFitSurfaceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SurfaceView(context, attrs, defStyle) {

    private var aspectRatio = 0f
    private var onMeasureListener: ((Int, Int) -> Unit)? = null

    fun setAspectRatio(width: Int, height: Int) {
        require(width > 0 && height > 0) { "Size cannot be negative" }
        aspectRatio = width.toFloat() / height.toFloat()
        holder.setFixedSize(width, height)
        requestLayout()
    }

    fun setOnMeasureListener(listener: (Int, Int) -> Unit) {
        onMeasureListener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        if (aspectRatio == 0f) {
            setMeasuredDimension(width, height)
            onMeasureListener?.invoke(width, height)
            return
        }
        // The preview is landscape on the sensor; in a portrait view the ratio is turned around.
        val actualRatio = if (width < height && aspectRatio > 1f) 1f / aspectRatio else aspectRatio
        val (newWidth, newHeight) = if (width < height * actualRatio) {
            Pair((height * actualRatio).roundToInt(), height)
        } else {
            Pair(width, (width / actualRatio).roundToInt())
        }
        setMeasuredDimension(newWidth, newHeight)
        onMeasureListener?.invoke(newWidth, newHeight)
    }
}
