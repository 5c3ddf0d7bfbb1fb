// Stand-in for the device's front camera as the camera library binds it (frame analysis and video
// capture): while its owner is started it draws the FaceScene into upright frames, 15 a second, for
// the analyzer, and between startRecording and stopRecording writes those frames into an MP4 file.
package devices

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.nio.ByteBuffer

class FrontCamera {

    private val handler = Handler(Looper.getMainLooper())
    private var owner: LifecycleOwner? = null
    private var analyzer: ImageAnalysis.Analyzer? = null
    private var recording: VideoWriter? = null

    /**
     * The analyzer runs on the main thread here, where CameraX calls it on the executor set with
     * its analyzer.
     */
    private val tick = object : Runnable {
        override fun run() {
            deliverFrame()
            handler.postDelayed(this, FRAME_INTERVAL_MS)
        }
    }

    fun bind(owner: LifecycleOwner, analyzer: ImageAnalysis.Analyzer) {
        handler.removeCallbacks(tick)
        this.owner = owner
        this.analyzer = analyzer
        handler.post(tick)
    }

    fun unbind() {
        handler.removeCallbacks(tick)
        owner = null
        analyzer = null
        stopRecording()
    }

    fun startRecording(file: File) {
        stopRecording()
        recording = VideoWriter(file)
    }

    fun stopRecording() {
        recording?.close()
        recording = null
    }

    private fun deliverFrame() {
        val owner = owner ?: return
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        val frame = FaceScene.render()
        recording?.write(frame)
        analyzer?.analyze(Frame(frame))
    }

    private class Frame(private val bitmap: Bitmap) : ImageProxy {
        override fun getWidth() = bitmap.width
        override fun getHeight() = bitmap.height
        override fun toBitmap() = bitmap
        /**
         * close() does nothing, so frames keep coming even if the analyzer never closes one;
         * CameraX stalls analysis until it does.
         */
        override fun close() {}
    }

    /** ftyp, then the frames as JPEG in mdat, then moov with the movie header (duration in ms). */
    private class VideoWriter(file: File) {
        private val out = RandomAccessFile(file, "rw")
        private val started = SystemClock.uptimeMillis()

        init {
            out.setLength(0)
            out.write(box("ftyp", "isom".toByteArray() + ByteBuffer.allocate(4).putInt(0x200).array() + "isommp41".toByteArray()))
            out.writeInt(0)
            out.write("mdat".toByteArray())
        }

        fun write(frame: Bitmap) {
            val bytes = ByteArrayOutputStream()
            frame.compress(Bitmap.CompressFormat.JPEG, 80, bytes)
            out.write(bytes.toByteArray())
        }

        fun close() {
            val end = out.filePointer
            out.seek(MDAT_AT)
            out.writeInt((end - MDAT_AT).toInt())
            out.seek(end)
            val duration = (SystemClock.uptimeMillis() - started).toInt()
            val mvhd = ByteBuffer.allocate(100)
                .putInt(0).putInt(0).putInt(0).putInt(1000).putInt(duration)
                .putInt(0x10000).putShort(0x100).put(ByteArray(10))
                .putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x40000000)
                .put(ByteArray(24)).putInt(1)
            // The file holds JPEG frames and a movie header but no track, unlike a CameraX
            // recording, which carries an encoded video track.
            out.write(box("moov", box("mvhd", mvhd.array())))
            out.close()
        }

        private fun box(type: String, payload: ByteArray): ByteArray =
            ByteBuffer.allocate(8 + payload.size).putInt(8 + payload.size).put(type.toByteArray()).put(payload).array()

        companion object {
            const val MDAT_AT = 24L
        }
    }

    companion object {
        const val FRAME_INTERVAL_MS = 66L
    }
}
