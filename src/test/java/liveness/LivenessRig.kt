package liveness

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.media.CamcorderProfile
import android.os.Handler
import android.os.Looper
import android.util.Size
import android.widget.TextView
import app.config.ViewIds
import app.host.HostPresenter
import app.sdk.ApiCustomization
import app.sdk.SdkGlobals
import app.sdk.SessionConfig
import com.solvidor.otostop.AppStart
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen
import devices.FaceScene
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowCamcorderProfile
import org.robolectric.shadows.ShadowCameraCharacteristics
import org.robolectric.shadows.StreamConfigurationMapBuilder
import otostop.testing.TestServer
import otostop.testing.awaitMain
import java.time.Duration

/**
 * The app started against the local server stand-in, a device with a front camera (640x480 video,
 * upright frames of 480x640), and the user in front of it played through devices.FaceScene.
 */
object LivenessRig {
    const val EMAIL = "anna@example.com"
    const val FRAME_W = 480f
    const val FRAME_H = 640f

    lateinit var host: Activity
    private val screens = ArrayList<ActivityController<*>>()

    fun startApp(cameraGranted: Boolean = true) {
        HostPresenter.setPendingResult(null)
        SdkGlobals.sessionConfig = SessionConfig()
        SdkGlobals.apiCustomization = ApiCustomization()
        TestServer.start()
        System.setProperty("otostop.apiKey", TestServer.apiKey)
        // the host hands the user's email to the SDK; the served steps start with the liveness step
        System.setProperty("otostop.email", EMAIL)
        val steps = TestServer.server.config.settings.getJSONArray("verification_steps")
        while (steps.getJSONObject(0).getString("step") != "liveness_check") steps.remove(0)
        installCameras(cameraGranted)
        host = AppStart.launcher()
        awaitMain { HostPresenter.getPendingResult() }
        FaceScene.hideFace()
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    fun stop() {
        // the screens close as Android closes them: the capture's camera and its face-check timer stop
        screens.asReversed().forEach { runCatching { it.pause().stop().destroy() } }
        screens.clear()
        System.clearProperty("otostop.apiKey")
        System.clearProperty("otostop.email")
        TestServer.stop()
    }

    private fun installCameras(cameraGranted: Boolean) {
        val app = RuntimeEnvironment.getApplication()
        val manager = app.getSystemService(CameraManager::class.java)
        fun camera(facing: Int) = ShadowCameraCharacteristics.newCameraCharacteristics().also {
            val shadow = Shadow.extract<ShadowCameraCharacteristics>(it)
            shadow.set(CameraCharacteristics.LENS_FACING, facing)
            shadow.set(
                CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                StreamConfigurationMapBuilder.newBuilder().addOutputSize(Size(1280, 720)).addOutputSize(Size(640, 480)).build()
            )
        }
        shadowOf(manager).addCamera("0", camera(CameraCharacteristics.LENS_FACING_BACK))
        shadowOf(manager).addCamera("1", camera(CameraCharacteristics.LENS_FACING_FRONT))
        val profile = ShadowCamcorderProfile.createProfile(10, CamcorderProfile.QUALITY_480P, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1)
        ShadowCamcorderProfile.addProfile(1, CamcorderProfile.QUALITY_480P, profile)
        if (cameraGranted) shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        else shadowOf(app).denyPermissions(Manifest.permission.CAMERA)
    }

    /** The latest activity the program started; permission requests (the system's own screen) are skipped. */
    fun started(): Intent? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        while (app.peekNextStartedActivity()?.action == PackageManager.ACTION_REQUEST_PERMISSIONS) app.nextStartedActivity
        return app.peekNextStartedActivity()
    }

    /** The next activity the program started, created and shown. */
    fun <T : Activity> opened(type: Class<T>): ActivityController<T> {
        val intent = awaitMain { started() }
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(intent.toString(), type.name, intent.component?.className)
        return Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }
    }

    /** The user taps the host's verify button; the loading screen looks the user up, then the Router opens the next step. */
    fun startVerification() {
        AppStart.verifyButton(host).performClick()
        opened(AnimationScreen::class.java)
        awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            started()
        }
    }

    /** Where the face must be for a distance ("initial", "close", "far"): nose x, nose y, radius. */
    fun target(distance: String): FloatArray {
        val settings = SdkGlobals.graph.resourceManager.getSelfieSettings()!!
        val d = when (distance) {
            "close" -> settings.closeSettings
            "far" -> settings.farSettings
            else -> settings.initSettings
        }
        return floatArrayOf(FRAME_W * d.x.toFloat(), FRAME_H * d.y.toFloat(), FRAME_W / 2 * d.toleranceFactor.toFloat())
    }

    fun showFace(at: FloatArray, scale: Float = 1f) = FaceScene.showFace(at[0], at[1], at[2] * scale)

    /** Lets [ms] of device time pass at about the pace of the real clock (the face check ticks on a real timer). */
    fun live(ms: Long, each: () -> Unit = {}) {
        var left = ms
        while (left > 0) {
            each()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
            Thread.sleep(40)
            left -= 40
        }
    }

    /**
     * Plays the user: holds the face where the server's current challenge asks, until [done].
     * [beforeUpload] runs on the main looper as soon as the server has passed every challenge: the app
     * sends the video 500 ms (of that looper) later, and as screen animations move the looper's clock on
     * by whole frames, the check runs there once a frame rather than between the test's steps.
     */
    fun followChallenges(beforeUpload: () -> Unit = {}, done: () -> Boolean) {
        val challenges = TestServer.server.config.challenges
        fun passed() = TestServer.server.passedChallenges(SdkGlobals.sessionConfig.sessionId).size
        val main = Handler(Looper.getMainLooper())
        val allPassed = object : Runnable {
            override fun run() {
                if (passed() < challenges.length()) main.postDelayed(this, 16) else beforeUpload()
            }
        }
        main.post(allPassed)
        val end = System.currentTimeMillis() + 60000
        while (!done()) {
            val passed = passed()
            if (passed < challenges.length()) {
                showFace(target(challenges.getJSONObject(passed).getJSONObject("parameters").getString("distance")))
            }
            live(40)
            check(System.currentTimeMillis() < end) { "the challenges did not end" }
        }
        main.removeCallbacks(allPassed)
    }

    fun hint(activity: Activity): String = activity.findViewById<TextView>(ViewIds.result_text).text.toString()
}
