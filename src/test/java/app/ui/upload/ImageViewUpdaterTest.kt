/*
 * Checks that ImageViewUpdater, given one camera frame, shows that frame's bitmap in its
 * ImageView, reports the frame size to the controller's size callback and closes the frame. Frame
 * is a minimal ImageProxy over a fixed bitmap that records whether it was closed.
 */
package app.ui.upload

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.util.Size
import android.widget.ImageView
import androidx.camera.core.ImageProxy
import app.sdk.SdkGlobals
import com.solvidor.otostop.AppStart
import imaging.ImageSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageViewUpdaterTest {

    private class Frame(private val bitmap: Bitmap) : ImageProxy {
        /**
         * Set by close, so the test can check that the updater released the frame.
         */
        var closed = false
        override fun getWidth() = bitmap.width
        override fun getHeight() = bitmap.height
        override fun toBitmap() = bitmap
        override fun close() { closed = true }
    }

    @Test
    fun analysedFrameIsShownInTheImageView() {
        val context = RuntimeEnvironment.getApplication()
        AppStart.providers() // the graph built at app start holds the liveness camera's controller
        val controller = SdkGlobals.graph.faceDetectionCustom
        var size: Size? = null
        controller.setSizeCallback { size = it }
        controller.setFaceDetectionCallback { }
        val imageView = ImageView(context)
        val updater = ImageViewUpdater(controller, ImageSource(), imageView)
        // The bitmap is 48 by 64 pixels, so the reported size must be Size(48, 64).
        val frame = Frame(Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888))

        assertNull(updater.getDefaultTargetResolution()) // no preferred frame size
        updater.analyze(frame)

        // assertSame shows that the frame's own bitmap is displayed, not a copy.
        assertSame(frame.toBitmap(), (imageView.drawable as BitmapDrawable).bitmap)
        assertEquals(Size(48, 64), size)
        assertTrue(frame.closed)
    }
}
