/*
 * Resizes, blurs and saves Android bitmaps. Instances come only from Factory.create, and
 * fileDataSource and logManager must be assigned afterwards, because every public method calls
 * checkDependencies first and throws otherwise. resize and save both use scaleBitmap, and both
 * turn the image by 90 degrees: resize only when the image is landscape, save always.
 */
package app.image

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import app.logging2.VerificationEventLogger
import app.storage.LocalDb
import kotlin.math.roundToInt

class BitmapProcessor private constructor(
    private val context: Context,
) : ImageProcessor {

    lateinit var fileDataSource: LocalDb
    lateinit var logManager: VerificationEventLogger

    private fun checkDependencies() {
        if (!this::fileDataSource.isInitialized) throw RuntimeException("${BitmapProcessor::class.java.simpleName} dependency not set")
        if (!this::logManager.isInitialized) throw RuntimeException("${BitmapProcessor::class.java.simpleName} dependency not set")
    }

    private fun scaleBitmap(bitmap: Bitmap, targetWidth: Float): Bitmap {
        // Taking the smaller ratio puts the longer side on targetWidth and also enlarges small
        // images: 4000x3000 at 1080 gives min(0.27, 0.36)=0.27, so 1080x810.
        val scale = (targetWidth / bitmap.width).coerceAtMost(targetWidth / bitmap.height)
        val resizeWidth = (bitmap.width * scale).roundToInt()
        val resizeHeight = (bitmap.height * scale).roundToInt()
        return Bitmap.createScaledBitmap(bitmap, resizeWidth, resizeHeight, false)
    }

    override fun resize(source: Bitmap?): Bitmap? {
        checkDependencies()
        if (source == null) return null

        // A landscape source is scaled first and then turned 90 degrees with filtering, so
        // 4000x3000 ends up 810x1080; portrait and square sources are only scaled.
        return if (source.width > source.height) {
            val rotateMatrix = Matrix()
            rotateMatrix.postRotate(90F)
            val scaledBitmap = scaleBitmap(source, 1080F)
            Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.width, scaledBitmap.height, rotateMatrix, true)
        } else scaleBitmap(source, 1080F)
    }

    override fun blur(source: Bitmap?): Bitmap? {
        checkDependencies()
        if (source == null) return null

        val scaledBitmap = Bitmap.createScaledBitmap(source, source.width, source.height, false)
        val resultBitmap = Bitmap.createBitmap(scaledBitmap)
        // The RenderScript context, the intrinsic and both allocations are created on each call
        // and destroyed once the result has been copied out, so nothing is kept between calls.
        val renderScript = RenderScript.create(context)
        val blurIntrinsic = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript))
        val inputAllocation = Allocation.createFromBitmap(renderScript, scaledBitmap)
        val outputAllocation = Allocation.createFromBitmap(renderScript, resultBitmap)
        blurIntrinsic.setRadius(8f)
        blurIntrinsic.setInput(inputAllocation)
        blurIntrinsic.forEach(outputAllocation)
        outputAllocation.copyTo(resultBitmap)
        inputAllocation.destroy()
        outputAllocation.destroy()
        blurIntrinsic.destroy()
        renderScript.destroy()
        return resultBitmap
    }

    override fun save(bitmap: Bitmap, fileName: String, callback: (String, Double, Double) -> Unit) {
        checkDependencies()
        // A zero-byte bitmap or a blank name reports an empty path and zero sizes, with no logging
        // or writing.
        if (bitmap.byteCount == 0 || fileName.isBlank()) {
            callback.invoke("", 0.0, 0.0)
            return
        }
        logManager.logMessage("Bitmap save $fileName")
        val rotateMatrix = Matrix()
        rotateMatrix.postRotate(90F)
        // Unlike resize, this rotation always happens, before the longer side is fitted to 1500.
        val rotatedImage = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, rotateMatrix, false)
        val compressedImage = scaleBitmap(rotatedImage, 1500F)
        // These sizes measure decoded pixel memory in decimal megabytes, not file size: a
        // 4000x3000 ARGB_8888 bitmap gives 48.0, and its 1125x1500 result gives 6.75.
        val originalSizeInMb = bitmap.byteCount.toDouble() / 1_000_000
        val compressedSizeInMb = compressedImage.byteCount.toDouble() / 1_000_000
        val path = fileDataSource.saveBitmap(compressedImage, fileName)
        callback.invoke(path, originalSizeInMb, compressedSizeInMb)
    }

    companion object Factory {
        fun create(context: Context): BitmapProcessor {
            return BitmapProcessor(context)
        }
    }
}
