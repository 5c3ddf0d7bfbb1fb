package app.ui.upload

import android.content.Context
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import app.util.FileUtils
import devices.FrontCamera
import imaging.ImageSource
import java.io.File

/**
 * The liveness camera on the device's front camera: its frames go through ImageViewUpdater to
 * UploadController.showImage; start() records the video into a new temporary file.
 */
class FaceDetectionCustomImpl private constructor(private val context: Context) : UploadController() {

    private val camera = FrontCamera()
    private val source = ImageSource()
    private var video: File? = null

    override fun startPreview(target: ImageView, owner: LifecycleOwner) {
        // The front camera's preview is shown mirrored, as FaceDetectView draws the face frame.
        target.scaleX = -1f
        camera.bind(owner, ImageViewUpdater(this, source, target))
    }

    override fun start() {
        video = FileUtils.createFile(context, "mp4").also { camera.startRecording(it) }
    }

    override fun stop(): File? {
        camera.stopRecording()
        return video.also { video = null }
    }

    override fun release() {
        camera.unbind()
    }

    companion object Factory {
        fun create(context: Context) = FaceDetectionCustomImpl(context.applicationContext)
    }
}
