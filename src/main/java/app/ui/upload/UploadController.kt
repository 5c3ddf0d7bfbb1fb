package app.ui.upload

import android.graphics.Bitmap
import android.util.Size
import android.widget.ImageView
import androidx.camera.core.ImageProxy
import devices.FaceDetector
import face.Face
import imaging.ImageSource

/**
 * The frame path of the liveness camera: each analysed frame is shown in the preview, its size is
 * reported and the faces found in it are handed on.
 */
abstract class UploadController : FaceDetectionCustom {

    private var sizeCallback: ((Size) -> Unit)? = null
    private var faceCallback: ((List<Face>) -> Unit)? = null
    private val faceDetector = FaceDetector()

    override fun setSizeCallback(callback: (Size) -> Unit) {
        sizeCallback = callback
    }

    override fun setFaceDetectionCallback(callback: (List<Face>) -> Unit) {
        faceCallback = callback
    }

    private fun onFrame(frame: Bitmap, imageView: ImageView) {
        imageView.setImageBitmap(frame)
        sizeCallback?.invoke(Size(frame.width, frame.height))
        faceCallback?.invoke(faceDetector.process(frame))
    }

    companion object {
        /** One analysed frame (ImageViewUpdater): turned upright, released, then shown and searched. */
        @JvmStatic
        fun showImage(owner: UploadController, source: ImageSource, imageView: ImageView, image: ImageProxy) {
            val frame = source.bitmapOf(image)
            image.close()
            owner.onFrame(frame, imageView)
        }
    }
}
