package imaging

import android.graphics.Bitmap
import androidx.camera.core.ImageProxy

/**
 * Turns an analysed camera frame into the bitmap that the preview shows and the face detector reads.
 */
class ImageSource {
    fun bitmapOf(image: ImageProxy): Bitmap = image.toBitmap()
}
