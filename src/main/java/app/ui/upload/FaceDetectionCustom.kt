package app.ui.upload

import android.util.Size
import android.widget.ImageView
import androidx.lifecycle.LifecycleOwner
import face.Face
import java.io.File

/**
 * The liveness camera: the front camera's preview drawn into an ImageView, the size of each frame
 * and the faces found in it, and a video recorded between start() and stop().
 */
interface FaceDetectionCustom {
    fun setSizeCallback(callback: (Size) -> Unit)
    fun setFaceDetectionCallback(callback: (List<Face>) -> Unit)
    fun startPreview(target: ImageView, owner: LifecycleOwner)

    /** Starts recording the video. */
    fun start()

    /** Stops recording and gives the recorded video, or null when none was started. */
    fun stop(): File?

    /** Stops the preview, and a recording still running. */
    fun release()
}
