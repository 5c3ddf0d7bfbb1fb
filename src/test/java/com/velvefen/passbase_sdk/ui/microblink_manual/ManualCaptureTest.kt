/*
 * Robolectric tests for the manual document capture screen, using test shadows for the capture
 * session, image reader and surface codec. setUp starts the app through DocsRig, installs
 * PhotoCamera and writes a black 1920×1080 JPEG as its sensor image, so captured photos come from
 * that file. Tests open the screen with an intent naming the document and fake the preview
 * surface's lifecycle so the camera opens on it. They then press buttons and wait on the main
 * looper with awaitMain. Other tests reach into the graph's camera service, permission manager and
 * bitmap processor.
 */
package com.velvefen.passbase_sdk.ui.microblink_manual

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaRecorder
import android.graphics.Bitmap
import android.os.Looper
import android.view.SurfaceHolder
import android.widget.ImageView
import android.widget.TextView
import app.sdk.SdkGlobals
import camera.CameraServiceImpl
import camera.PhotoCamera
import camera.PhotoCaptureSession
import camera.PhotoImageReader
import camera.PersistentSurfaceCodec
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.DocsRig
import com.velvefen.passbase_sdk.ui.custom_view.AutoFitSurfaceView
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowCloseGuard
import org.robolectric.shadows.ShadowSurfaceView
import otostop.testing.awaitMain
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PhotoCaptureSession::class, PhotoImageReader::class, PersistentSurfaceCodec::class])
class ManualCaptureTest {

    @Before
    fun setUp() {
        DocsRig.startApp()
        PhotoCamera.install()
        // Frames captured by the installed camera are read from this JPEG, which is written before
        // any screen opens.
        PhotoCamera.sensor = File(RuntimeEnvironment.getApplication().cacheDir, "sensor.jpg").also {
            ImageIO.write(BufferedImage(1920, 1080, BufferedImage.TYPE_INT_RGB), "jpg", it)
        }
    }

    @After
    fun tearDown() = DocsRig.stop()

    /**
     * Short simulated steps of 100 ms let awaitMain re-check its condition often.
     */
    private fun idle(ms: Long = 100) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Presses the scan button and waits for the confirm popup to show the photo. */
    private fun shoot(screen: MicroblinkManualActivity) {
        val photo = screen.findViewById<ImageView>(R.id.document_popup_image)
        // Clearing the drawable first makes awaitMain wait for the new photo, not the one left
        // from an earlier shot.
        photo.setImageDrawable(null)
        DocsRig.click(screen.findViewById(R.id.microblink_manual_scan_button))
        awaitMain { idle(); photo.drawable }
    }

    /** The camera's current video recorder. */
    private fun recorder() = CameraServiceImpl::class.java.getDeclaredField("mediaRecorder")
        .apply { isAccessible = true }.get(SdkGlobals.graph.cameraService) as MediaRecorder

    /** Opens the capture screen and brings its preview surface up, so that the camera opens on it. */
    private fun previewSurface(): ShadowSurfaceView.FakeSurfaceHolder {
        val intent = Intent(RuntimeEnvironment.getApplication(), MicroblinkManualActivity::class.java)
            .putExtra("KEY_DOC_ID", "DRIVERS_LICENSE")
        val screen = Robolectric.buildActivity(MicroblinkManualActivity::class.java, intent).setup().visible().get()
        val viewFinder = screen.findViewById<AutoFitSurfaceView>(R.id.microblink_manual_liveness_surface)
        val holder = (shadowOf(viewFinder) as ShadowSurfaceView).fakeSurfaceHolder
        // Robolectric does not create the surface itself, so surfaceCreated is called on each
        // registered callback. It iterates over a copy of the callback list.
        holder.callbacks.toList().forEach { it.surfaceCreated(holder as SurfaceHolder) }
        // Alternates simulated looper time with 20 ms of real sleep so the camera's own threads
        // can run, until PhotoCamera reports that the preview is running.
        awaitMain { idle(); Thread.sleep(20); "ready".takeIf { PhotoCamera.previewing } }
        return holder
    }

    @Test
    fun frontAndBackPhotosAreConfirmedAndTheDocumentJoinsTheSession() {
        // Moves the router to its next step and consumes the intent that step started.
        SdkGlobals.router.nextStep()
        DocsRig.nextStarted()
        val intent = Intent(RuntimeEnvironment.getApplication(), MicroblinkManualActivity::class.java)
            .putExtra("KEY_DOC_ID", "DRIVERS_LICENSE").putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", true)
        val screen = Robolectric.buildActivity(MicroblinkManualActivity::class.java, intent).setup().visible().get()
        // the preview surface comes up: the camera opens on it
        val viewFinder = screen.findViewById<AutoFitSurfaceView>(R.id.microblink_manual_liveness_surface)
        val holder = (shadowOf(viewFinder) as ShadowSurfaceView).fakeSurfaceHolder
        holder.callbacks.toList().forEach { it.surfaceCreated(holder as SurfaceHolder) }
        awaitMain { idle(); Thread.sleep(20); "ready".takeIf { PhotoCamera.previewing } }

        val message = screen.findViewById<TextView>(R.id.microblink_manual_action_message)
        // The instruction first asks for the front side, passed as true.
        assertEquals(SdkGlobals.graph.localizedStrings.getScanInstruction("DRIVERS_LICENSE", true), message.text.toString())

        // front: a retake drops the photo, the second one is kept
        shoot(screen)
        // "No" discards the photo, so nothing is stored yet.
        DocsRig.click(screen.findViewById(R.id.layout_document_popup_no))
        assertTrue(SdkGlobals.sessionConfig.docData.isEmpty())
        shoot(screen)
        DocsRig.click(screen.findViewById(R.id.layout_document_popup_continue))
        // Continuing keeps the front photo, and the instruction changes to the back side, which is
        // awaited.
        awaitMain { idle(); message.text.toString().takeIf { it == SdkGlobals.graph.localizedStrings.getScanInstruction("DRIVERS_LICENSE", false) } }

        // back
        shoot(screen)
        DocsRig.click(screen.findViewById(R.id.layout_document_popup_continue))
        val document = awaitMain { idle(); SdkGlobals.sessionConfig.docData.firstOrNull() }
        assertEquals("DRIVERS_LICENSE", document.id)
        // The stored document holds the front image, then the back image, each written to a
        // non-empty file.
        assertEquals(listOf(false, true), document.imageData.map { it.back })
        assertTrue(document.imageData.all { File(it.path).length() > 0 })
        assertTrue(screen.isFinishing)
        // After both sides the screen finishes, and the session's documents pass the graph's
        // validator.
        assertTrue(SdkGlobals.graph.documentValidator.validateDocuments(SdkGlobals.sessionConfig.docData))
    }

    @Test
    fun aPickedFileThatIsTooLargeOpensTheFileErrorScreenAndItsRetryPicksAgain() {
        val intent = Intent(RuntimeEnvironment.getApplication(), MicroblinkManualActivity::class.java)
            .putExtra("KEY_DOC_ID", "PROOF_OF_ADDRESS")
        val screen = Robolectric.buildActivity(MicroblinkManualActivity::class.java, intent).setup().visible().get()
        val selectFile = screen.findViewById<TextView>(R.id.microblink_manual_select_file_button)
        // For the proof of address the screen offers selecting a file from storage.
        assertEquals(android.view.View.VISIBLE, selectFile.visibility)

        DocsRig.click(selectFile)
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // A file of exactly 10 MiB is too large and opens the file error screen for a result.
        val huge = DocsRig.file("scan.jpg", 10L * 1024 * 1024)
        shadowOf(screen).receiveResult(pick.intent, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(huge)))
        idle()
        val error = shadowOf(screen).nextStartedActivityForResult
        assertEquals(FileErrorActivity::class.java.name, error.intent.component?.className)
        assertEquals(1012, error.requestCode)

        // OK from the file error screen means retry, so the screen starts a new ACTION_GET_CONTENT
        // picker and stores nothing.
        shadowOf(screen).receiveResult(error.intent, android.app.Activity.RESULT_OK, null)
        idle()
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(screen).nextStartedActivityForResult.intent.action)
        assertTrue(SdkGlobals.sessionConfig.docData.isEmpty())
    }

    @Test
    fun theDocumentCamerasRecorderTakesTheBackCamerasProfile() {
        // Opening the preview creates the camera's recorder, whose bit rate is then read.
        previewSurface()
        // the back camera's 12,000,000 bps profile, capped at 2,048,000 bps
        assertEquals(2048000, shadowOf(recorder()).videoEncodingBitRate)
    }

    @Test
    fun aSurfaceCreatedAgainReleasesThePreviousRecorder() {
        val holder = previewSurface()
        val first = recorder()
        // to the background and back
        PhotoCamera.previewing = false
        // A destroyed and recreated surface stands for leaving the app and coming back.
        holder.callbacks.toList().forEach { it.surfaceDestroyed(holder as SurfaceHolder) }
        holder.callbacks.toList().forEach { it.surfaceCreated(holder as SurfaceHolder) }
        awaitMain { idle(); Thread.sleep(20); "ready".takeIf { PhotoCamera.previewing } }
        assertNotSame(first, recorder())
        // The recorder must be a new instance, and the old one must be in the released state.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(first).state)
    }

    @Test
    fun anInterruptedCameraRequestIsNotAGrant() {
        // The camera permission is denied, so requestPermission has to go through the result
        // callback.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA)
        val permissions = SdkGlobals.graph.permissionManager
        // The permission manager needs an activity attached before it can request a permission.
        permissions.attach(Robolectric.buildActivity(Activity::class.java).setup().get())
        var granted = false
        var refused = false
        permissions.requestPermission(Manifest.permission.CAMERA, { granted = true }, { refused = true })
        // the system delivers an interrupted request with empty arrays
        permissions.onRequestPermissionsResult(1001, emptyArray(), IntArray(0))
        // Empty result arrays must call the refused callback, not the granted one.
        assertFalse(granted)
        assertTrue(refused)
        // Detaches the manager from the throwaway activity so the global graph keeps no reference
        // to it.
        permissions.release()
    }

    @Test
    @Config(shadows = [ShadowCloseGuard::class])
    fun blurringReleasesItsRenderScript() {
        // Clears close-guard errors from earlier work, so only this blur's objects are checked.
        ShadowCloseGuard.reset()
        // Blurs a 40×30 ARGB bitmap. Any RenderScript object left undestroyed would record a
        // close-guard error.
        SdkGlobals.graph.bitmapProcessor.blur(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888))
        // the RenderScript objects guard their native memory until they are destroyed
        assertEquals(emptyList<Throwable>(), ShadowCloseGuard.getErrors())
    }
}
