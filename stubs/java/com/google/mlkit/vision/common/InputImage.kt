// Stand-in for the face detector's input image (ML Kit InputImage): fromByteArray() builds one from camera bytes
// (NV21), rotated upright. Still a stand-in: the real one (com.google.mlkit:vision-common) needs ML Kit's context
// (see com.google.mlkit.common.MlKit) to build an image.
package com.google.mlkit.vision.common

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.YuvImage
import java.io.ByteArrayOutputStream

class InputImage private constructor(val bitmap: Bitmap) {
    companion object {
        fun fromByteArray(bytes: ByteArray, width: Int, height: Int, rotation: Int, format: Int): InputImage {
            require(format == ImageFormat.NV21) { "Only NV21 frames are supported" }
            val jpeg = ByteArrayOutputStream()
            YuvImage(bytes, format, width, height, null).compressToJpeg(Rect(0, 0, width, height), 90, jpeg)
            val frame = BitmapFactory.decodeByteArray(jpeg.toByteArray(), 0, jpeg.size())
            val upright = Matrix().apply { postRotate(rotation.toFloat()) }
            return InputImage(Bitmap.createBitmap(frame, 0, 0, frame.width, frame.height, upright, true))
        }
    }
}
