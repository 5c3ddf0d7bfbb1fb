package camera

import android.graphics.ImageFormat
import android.graphics.Point
import android.hardware.camera2.CameraCharacteristics
import android.media.Image
import android.util.Size
import android.view.Display
import kotlin.math.max
import kotlin.math.min

/**
 * Camera frame helpers: YUV frames to NV21 bytes, and the preview size that fits the screen.
 */
object ImageBytesUtil {

    /** Full-HD is the largest preview the capture surfaces take. */
    private val SIZE_1080P = Size(1920, 1080)

    /** NV21 bytes of a YUV_420_888 frame, or null for any other format. */
    fun imageToByteArray(image: Image): ByteArray? {
        if (image.format != ImageFormat.YUV_420_888) return null
        val width = image.width
        val height = image.height
        val nv21 = ByteArray(width * height * 3 / 2)
        val yPlane = image.planes[0]
        var pos = 0
        for (row in 0 until height) {
            for (col in 0 until width) {
                nv21[pos++] = yPlane.buffer.get(row * yPlane.rowStride + col * yPlane.pixelStride)
            }
        }
        val uPlane = image.planes[1]
        val vPlane = image.planes[2]
        for (row in 0 until height / 2) {
            for (col in 0 until width / 2) {
                nv21[pos++] = vPlane.buffer.get(row * vPlane.rowStride + col * vPlane.pixelStride)
                nv21[pos++] = uPlane.buffer.get(row * uPlane.rowStride + col * uPlane.pixelStride)
            }
        }
        return nv21
    }

    /** The largest output size for [target] that fits both the screen and 1080p, keeping its orientation. */
    fun getPreviewOutputSize(display: Display, characteristics: CameraCharacteristics, target: Class<*>): Size {
        val screen = Point().also { display.getRealSize(it) }
        val screenLong = max(screen.x, screen.y)
        val screenShort = min(screen.x, screen.y)
        val maxLong = min(screenLong, SIZE_1080P.width)
        val maxShort = min(screenShort, SIZE_1080P.height)
        val config = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)!!
        val sizes = config.getOutputSizes(target).sortedByDescending { it.width * it.height }
        return sizes.firstOrNull { max(it.width, it.height) <= maxLong && min(it.width, it.height) <= maxShort }
            ?: sizes.last()
    }
}
