/*
 * Tests the face-position hints of the liveness capture, its time-outs and the screens that
 * liveness errors lead to. Each test starts the app with the camera granted. capture() opens the
 * capture by pressing the verify button, then opening the liveness screen, then tapping its
 * action, in that order. hintBecomes and live let main-looper time and real time pass together in
 * 40 ms rounds. idleFor moves only the main looper's clock, which reaches the time-outs without
 * real waiting.
 */
package liveness

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import app.config.StringIds
import app.config.ViewIds
import android.widget.TextView
import android.view.View
import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.error.ErrorScreen
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectView
import com.velvefen.passbase_sdk.ui.reauth.reauth_email_error.ReAuthPreEmailErrorScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen
import devices.FaceScene
import liveness.LivenessRig.hint
import liveness.LivenessRig.live
import liveness.LivenessRig.opened
import liveness.LivenessRig.showFace
import liveness.LivenessRig.target
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import otostop.testing.TestServer
import java.time.Duration

/** The face-position rules of a challenge, its time-outs, and where liveness errors lead. */
@RunWith(RobolectricTestRunner::class)
class SelfieRulesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = LivenessRig.startApp()

    @After
    fun tearDown() = LivenessRig.stop()

    private fun capture(): Activity {
        LivenessRig.startVerification()
        val screen = opened(LivenessScreen::class.java).get()
        screen.findViewById<View>(ViewIds.takeSelfieVideoAction).performClick()
        return opened(LivenessManualActivity::class.java).get()
    }

    private val seen = ArrayList<String>()

    /**
     * Polls the hint until it reads the string of resId. Each round lets 40 ms pass, so the
     * default 4000 ms allows 100 rounds before check fails, listing every hint seen so far and the
     * count of passed challenges.
     */
    private fun hintBecomes(activity: Activity, resId: Int, withinMs: Long = 4000) {
        val expected = activity.getString(resId)
        var waited = 0L
        while (hint(activity) != expected) {
            // A hint is recorded only when it differs from the last one, so a hint shown for many
            // rounds appears once.
            if (seen.lastOrNull() != hint(activity)) seen.add(hint(activity))
            check(waited < withinMs) {
                "hint stayed '${hint(activity)}', expected '$expected'; seen $seen; passed " +
                    TestServer.server.passedChallenges(SdkGlobals.sessionConfig.sessionId).size
            }
            live(40)
            waited += 40
        }
        seen.add(expected)
    }

    @Test
    fun positionHintsFollowTheFace() {
        val activity = capture()
        val initial = target("initial")
        // scale multiplies the target radius: 1.5 times it must read as too close, 0.5 times as
        // too far.
        showFace(initial, scale = 1.5f)
        hintBecomes(activity, StringIds.detect_too_close, withinMs = 8000)
        showFace(initial, scale = 0.5f)
        hintBecomes(activity, StringIds.detect_too_far)
        // Same radius, with the nose moved 60 units right of the target in the 480-wide frame; the
        // expected hint is off left, and the opposite move gives off right.
        FaceScene.showFace(initial[0] + 60f, initial[1], initial[2])
        hintBecomes(activity, StringIds.detect_off_left)
        FaceScene.showFace(initial[0] - 60f, initial[1], initial[2])
        hintBecomes(activity, StringIds.detect_off_right)
        FaceScene.showFace(initial[0], initial[1] - 70f, initial[2])
        hintBecomes(activity, StringIds.detect_off_up)
        FaceScene.hideFace()
        hintBecomes(activity, StringIds.detect_no_face)
        // held at the asked place for the asked time, the face passes the challenge
        showFace(initial)
        val sessionId = SdkGlobals.sessionConfig.sessionId
        var waited = 0L
        // Allows up to 6000 ms of live time for the first challenge to pass; passing it must start
        // no new screen.
        while (TestServer.server.passedChallenges(sessionId).isEmpty()) {
            check(waited < 6000) { "the held face did not pass; hint '${hint(activity)}'" }
            live(40)
            waited += 40
        }
        assertNull(LivenessRig.started())
    }

    @Test
    fun noFaceForFiveSecondsLeadsToReAuthError() {
        val activity = capture()
        showFace(target("initial"), scale = 1.5f)
        hintBecomes(activity, StringIds.detect_too_close, withinMs = 8000)
        FaceScene.hideFace()
        hintBecomes(activity, StringIds.detect_no_face)
        // 4500 ms on the main looper's clock start no screen yet; 600 ms more, 5100 in all, open
        // the re-auth error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500))
        assertNull(LivenessRig.started())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        opened(ReAuthErrorScreen::class.java)
    }

    @Test
    fun laterChallengeTimesOutIntoReAuthError() {
        val activity = capture()
        val sessionId = SdkGlobals.sessionConfig.sessionId
        // the first challenge is passed, the second ("close") is answered from too far away
        LivenessRig.followChallenges { TestServer.server.passedChallenges(sessionId).isNotEmpty() }
        // The face waits at the far place while the second challenge runs. 3000 ms of live time
        // open nothing, and a further 10 s of looper time open the re-auth error with only the
        // first challenge passed.
        showFace(target("far"))
        live(3000)
        assertNull(LivenessRig.started())
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        opened(ReAuthErrorScreen::class.java)
        assertEquals(1, TestServer.server.passedChallenges(sessionId).size)
        live(300)
        assertEquals(activity.getString(StringIds.state_time_out), activity.findViewById<TextView>(ViewIds.hint_top_text).text.toString())
    }

    @Test
    fun unauthorisedErrorsEscalateByIdentityKey() {
        // showError is driven here straight on the navigator, attached to the host, with no
        // capture open.
        val navigator = SdkGlobals.graph.livenessManualNavigator
        navigator.attach(LivenessRig.host as AppCompatActivity)
        // without an identity key: re-auth, pre-email, then the finishing error screen, and over again
        SdkGlobals.sessionConfig.identityAccessKey = null
        val noKey = listOf(ReAuthErrorScreen::class.java, ReAuthPreEmailErrorScreen::class.java, ErrorScreen::class.java, ReAuthErrorScreen::class.java)
        // Without a key the expected screens cycle: re-auth, pre-email, error, then re-auth again
        // on the fourth call.
        for (expected in noKey) {
            navigator.showError(true, false)
            assertEquals(expected.name, shadowOf(app).nextStartedActivity.component?.className)
        }
        // with a key: seven re-auth screens, then the error screen
        SdkGlobals.sessionConfig.identityAccessKey = "iak_known"
        navigator.attach(LivenessRig.host as AppCompatActivity)
        // With a key, the first seven calls each start the re-auth error; the eighth starts the
        // error screen.
        repeat(7) {
            navigator.showError(true, false)
            assertEquals(ReAuthErrorScreen::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        }
        navigator.showError(true, false)
        assertEquals(ErrorScreen::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun refusedChallengeStartShowsTheErrorScreen() {
        // The wrong key is set before the capture opens, so the error screen is expected straight
        // after it.
        SdkGlobals.sessionConfig.apiKey = "not-the-key"
        capture()
        opened(ErrorScreen::class.java)
    }

    @Test
    fun hidingTheFaceFrameClearsTheFrameNotTheProgressRing() {
        val activity = capture()
        val frame = activity.findViewById<ImageView>(ViewIds.face_frame_image)
        val progress = activity.findViewById<ImageView>(ViewIds.progress_image)
        val drawn = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)
        frame.setImageBitmap(drawn)
        progress.setImageBitmap(drawn)
        // Both views hold the same 4x4 bitmap. After hideFaceFrame, the frame keeps a
        // BitmapDrawable with no bitmap, while the progress ring keeps its bitmap.
        activity.findViewById<FaceDetectView>(R.id.passbase_manual_liveness_face_detect_view).hideFaceFrame()
        assertNull((frame.drawable as BitmapDrawable).bitmap)
        assertNotNull((progress.drawable as BitmapDrawable).bitmap)
    }
}
