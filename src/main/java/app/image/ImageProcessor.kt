/*
 * Declares how bitmaps are resized, blurred and saved; save reports its results through a
 * callback.
 */
package app.image

import android.graphics.Bitmap

interface ImageProcessor {
    fun resize(source: Bitmap?): Bitmap?

    fun blur(source: Bitmap?): Bitmap?

    /** Callback: path, originalSizeInMb, compressedSizeInMb, **/
    fun save(bitmap: Bitmap, fileName: String, callback: (String, Double, Double) -> Unit)
}
