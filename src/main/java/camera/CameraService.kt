package camera

import android.graphics.Bitmap
import android.media.CamcorderProfile
import android.util.Size
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView

/**
 * The device camera as the capture screens use it: a preview on a surface view, photos and the torch.
 */
interface CameraService {

    fun initialize(mode: CameraMode, viewFinder: AutoFitSurfaceView, resultCallback: () -> Unit)

    fun takePhoto(resultCallback: (Bitmap) -> Unit)

    fun setFlash(enableFlash: Boolean)

    fun getVideoSize(mode: CameraMode?): Size?

    fun getCamcorderProfile(): CamcorderProfile

    fun release()
}
