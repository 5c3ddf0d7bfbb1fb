// Stand-in for the device camera under Robolectric: a back camera (id "0") and a front camera (id "1") with
// the sizes, frame rates and recorder profiles CameraServiceImpl asks for, and still captures that hand the
// capture's ImageReader a JPEG photo read from an image file (the camera's "sensor").
package camera

import android.Manifest
import android.graphics.ImageFormat
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.media.CamcorderProfile
import android.media.Image
import android.media.ImageReader
import android.os.Handler
import android.util.Range
import android.util.Size
import android.view.Surface
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.ShadowImageReader
import org.robolectric.shadows.StreamConfigurationMapBuilder
import java.io.File
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the state the camera shadows below share: install() sets up the devices, capture() stores
 * photos, and the image reader shadow hands them out.
 */
object PhotoCamera {
    /** The image file the next still capture returns (JPEG). */
    @Volatile
    var sensor: File? = null

    /** True once a capture session runs its repeating (preview) request. */
    @Volatile
    var previewing = false

    /**
     * Maps each image reader by its surface and is filled whenever a reader's surface is fetched,
     * so capture() can turn a request's target surfaces back into readers.
     */
    internal val readers = ConcurrentHashMap<Surface, ImageReader>()
    /**
     * Holds the photos waiting for each reader. capture() stores one and acquireLatestImage()
     * removes it, so each photo is handed out once and a later acquire returns null until the next
     * capture.
     */
    internal val photos = ConcurrentHashMap<ImageReader, ByteArray>()

    /** Installs the two cameras and grants the camera permission. */
    fun install() {
        // Resets the preview flag, so a fresh install starts with no preview seen.
        previewing = false
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(CameraManager::class.java)
        // Each call builds fresh characteristics, so the two cameras differ only in facing. Both
        // get orientation 90, a flash, frame-rate ranges 15–30 and 30–30, and outputs of 1920x1080
        // and 640x480.
        fun camera(facing: Int) = ShadowCameraCharacteristics.newCameraCharacteristics().also {
            val shadow = Shadow.extract<ShadowCameraCharacteristics>(it)
            shadow.set(CameraCharacteristics.LENS_FACING, facing)
            shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90)
            shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true)
            shadow.set(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES, arrayOf(Range(15, 30), Range(30, 30)))
            shadow.set(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1920, 1080)).addOutputSize(Size(640, 480)).build()
            )
        }
        // Id "0" faces back and id "1" faces front.
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK))
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT))
        // The 480p profile goes to camera 1 (front) and the 720p one, 1280x720, to camera 0
        // (back).
        val profile = ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1)
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, profile)
        val backProfile = ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_720P, 2, 2, 12000000, 30, 1280, 720, 3, 96000, 44100, 1)
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, backProfile)
        // Granting the permission here lets camera permission checks succeed.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
    }
}

/** Still captures: the request's ImageReader target gets the sensor's photo. */
@Implements(className = "android.hardware.camera2.impl.CameraCaptureSessionImpl")
class PhotoCaptureSession : ShadowCameraCaptureSessionImpl() {
    /**
     * Marks the preview as running, then keeps the shadow's usual repeating behaviour.
     */
    @Implementation
    override fun setRepeatingRequest(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        PhotoCamera.previewing = true
        return super.setRepeatingRequest(request, callback, handler)
    }

    @Implementation
    override fun capture(request: CaptureRequest, callback: CameraCaptureSession.CaptureCallback?, handler: Handler?): Int {
        // The request's target surfaces are read by reflection.
        val getTargets = CaptureRequest::class.java.getDeclaredMethod("getTargets").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val targets = getTargets.invoke(request) as Collection<Surface>
        // The file is read on each capture and the same bytes go to every JPEG target. With no
        // sensor file nothing is delivered, yet 1 is still returned.
        val photo = PhotoCamera.sensor?.readBytes() ?: return 1
        for (target in targets) {
            // Skips targets that are not known readers, and readers in any format other than JPEG.
            val reader = PhotoCamera.readers[target] ?: continue
            if (reader.imageFormat != ImageFormat.JPEG) continue
            PhotoCamera.photos[reader] = photo
            // The listener is read by reflection from the reader's mListener field. With none set,
            // the photo stays stored and acquireLatestImage() can still fetch it. Delivery is
            // posted to the given handler, or to the main looper when there is none, so it runs
            // only once that looper is idled.
            val listenerField = ImageReader::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            val listener = listenerField.get(reader) as ImageReader.OnImageAvailableListener? ?: continue
            (handler ?: Handler(android.os.Looper.getMainLooper())).post { listener.onImageAvailable(reader) }
        }
        // Every capture returns sequence id 1.
        return 1
    }
}

/** The recorder's persistent input surface (the codec side of the camera's video path). */
@Implements(android.media.MediaCodec::class)
class PersistentSurfaceCodec : org.robolectric.shadows.ShadowMediaCodec() {
    companion object {
        @JvmStatic
        @Implementation
        fun createPersistentInputSurface(): Surface {
            // Builds the surface by reflection from the nested PersistentSurface class's
            // no-argument constructor, opened with isAccessible, so no real codec is involved.
            val type = Class.forName("android.media.MediaCodec\$PersistentSurface")
            return type.getDeclaredConstructor().apply { isAccessible = true }.newInstance() as Surface
        }
    }
}

/** Image readers: known by their surface; a delivered photo is their latest image. */
@Implements(ImageReader::class)
class PhotoImageReader : ShadowImageReader() {
    /**
     * The ImageReader this shadow belongs to, injected by Robolectric.
     */
    @RealObject
    private lateinit var reader: ImageReader

    /**
     * Records the surface-to-reader link on every surface fetch, so capture() can find the reader
     * behind a request target.
     */
    @Implementation
    override fun nativeGetSurface(): Surface = super.nativeGetSurface().also { PhotoCamera.readers[it] = reader }

    @Implementation
    fun acquireLatestImage(): Image? {
        // Returns null when no photo is waiting. Otherwise it takes the photo out of the map and
        // wraps it with the reader's own width and height, not the JPEG's.
        val bytes = PhotoCamera.photos.remove(reader) ?: return null
        return JpegImage(reader.width, reader.height, bytes)
    }
}

/**
 * An Image over one JPEG byte array, with a single plane whose buffer holds the whole file.
 */
private class JpegImage(private val w: Int, private val h: Int, bytes: ByteArray) : Image() {
    private val plane = object : Plane() {
        // One buffer serves the image's whole lifetime, so reading it moves the position that
        // later getBuffer() calls see.
        private val buffer = ByteBuffer.wrap(bytes)
        // Strides are 0 because the plane holds compressed bytes rather than pixel rows.
        override fun getRowStride() = 0
        override fun getPixelStride() = 0
        override fun getBuffer(): ByteBuffer = buffer
    }

    override fun getFormat() = ImageFormat.JPEG
    override fun getWidth() = w
    override fun getHeight() = h
    /**
     * The timestamp is read fresh on each call, so two calls give different values.
     */
    override fun getTimestamp() = System.nanoTime()
    override fun getTransform() = 0
    override fun getScalingMode() = 0
    override fun getPlanes(): Array<Plane> = arrayOf(plane)
    /**
     * Closing does nothing, so the bytes stay readable after close().
     */
    override fun close() {}
}
