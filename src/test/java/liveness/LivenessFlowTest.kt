package liveness

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import app.config.Ids
import app.config.ViewIds
import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen
import com.velvefen.passbase_sdk.ui.liveness_manual.LivenessManualActivity
import com.velvefen.passbase_sdk.ui.reauth.reauth_email.ReAuthEmailScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_email_error.ReAuthPreEmailErrorScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen
import liveness.LivenessRig.EMAIL
import liveness.LivenessRig.followChallenges
import liveness.LivenessRig.opened
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import otostop.testing.TestServer

/** Job 12: the liveness step and its re-auth variant, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest {

    @After
    fun tearDown() = LivenessRig.stop()

    @Test
    fun livenessStepAsksCameraRunsChallengesUploadsVideoAndGoesOn() {
        LivenessRig.startApp(cameraGranted = false)
        LivenessRig.routeToLiveness()
        val screen = opened(LivenessScreen::class.java).get()

        // the action asks for the camera; granted, the capture screen opens
        screen.findViewById<View>(ViewIds.takeSelfieVideoAction).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        opened(LivenessManualActivity::class.java)

        // the user follows each challenge; the video goes up and the server's next step opens
        val sessionId = SdkGlobals.sessionConfig.sessionId
        followChallenges { LivenessRig.started() != null }
        opened(IdentityDocumentScreen::class.java)

        val passed = TestServer.server.passedChallenges(sessionId)
        assertEquals(TestServer.server.config.challenges.length(), passed.size)
        val user = TestServer.server.users[EMAIL]!!
        val video = user.videos.single()
        assertEquals(sessionId, video.sessionId)
        assertEquals("ftyp", String(video.file.bytes, 4, 4))
        // the markers of the last challenge passed
        assertEquals(passed.last(), video.markers.getString("challenge_id"))
        assertTrue(video.markers.getLong("ts_end") > video.markers.getLong("ts_start"))
        assertEquals(user.identityAccessKey, SdkGlobals.sessionConfig.identityAccessKey)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backLeavesTheCaptureForTheLivenessStep() {
        LivenessRig.startApp()
        LivenessRig.routeToLiveness()
        val screen = opened(LivenessScreen::class.java).get()
        screen.findViewById<View>(ViewIds.takeSelfieVideoAction).performClick()
        val capture = opened(LivenessManualActivity::class.java).get()
        capture.onBackPressed()
        assertTrue(capture.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(capture).resultCode)
        assertTrue(!screen.isFinishing)
    }

    @Test
    fun reauthStartsAtOnceAndUnauthorisedUploadsLeadToReAuthThenPreEmailThenEmailScreen() {
        LivenessRig.startApp()
        SdkGlobals.router.updateStepsByReAuth(null, true)
        SdkGlobals.router.nextStep()
        val screen = opened(LivenessScreen::class.java).get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(ViewIds.takeSelfieVideoReauthView).visibility)
        val capture = opened(LivenessManualActivity::class.java)

        val key = SdkGlobals.sessionConfig.apiKey
        // the server refuses the video (wrong key): re-auth error, then on the retry the pre-email error
        for (screenType in listOf(ReAuthErrorScreen::class.java, ReAuthPreEmailErrorScreen::class.java)) {
            followChallenges(beforeUpload = { SdkGlobals.sessionConfig.apiKey = "not-the-key" }) { LivenessRig.started() != null }
            val error = opened(screenType).get()
            if (screenType == ReAuthPreEmailErrorScreen::class.java) {
                // from there the user may enter the email again
                error.findViewById<View>(Ids.reauth_email_error_email_button).performClick()
                opened(ReAuthEmailScreen::class.java)
                break
            }
            error.finish()
            // back from the error screen the capture starts over, in a fresh session
            SdkGlobals.sessionConfig.apiKey = key
            SdkGlobals.sessionConfig.sessionId = "session-" + System.nanoTime()
            capture.pause().stop().restart().resume()
        }
        assertTrue(TestServer.server.users[EMAIL]?.videos.isNullOrEmpty())
    }
}
