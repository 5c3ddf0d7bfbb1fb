package imaging

import android.graphics.Bitmap
import androidx.camera.core.o1_2

/**
 * Turns an analysed camera frame into the bitmap that the preview shows and the face detector reads.
 */
class ImageSource {
    fun bitmapOf(image: o1_2): Bitmap = image.toBitmap()
}
