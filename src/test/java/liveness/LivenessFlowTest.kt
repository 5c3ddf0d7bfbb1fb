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
import org.json.JSONObject
import otostop.server.FaceVideo
import otostop.server.StoredFile
import otostop.server.User
import otostop.testing.TestServer
import otostop.testing.awaitMain

/** The liveness step and its re-auth variant, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class LivenessFlowTest {

    @After
    fun tearDown() = LivenessRig.stop()

    @Test
    fun livenessStepAsksCameraRunsChallengesUploadsVideoAndGoesOn() {
        LivenessRig.startApp(cameraGranted = false)
        LivenessRig.startVerification()
        val screen = opened(LivenessScreen::class.java).get()

        // the action asks for the camera; granted, the capture screen opens
        screen.findViewById<View>(ViewIds.takeSelfieVideoAction).performClick()
        val asked = shadowOf(screen).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.CAMERA), asked.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        opened(LivenessManualActivity::class.java)

        // the user follows each challenge; the video goes up and the server's next step opens
        followChallenges { LivenessRig.started() != null }
        opened(IdentityDocumentScreen::class.java)

        // every request of the verification carries the session id the button's click made
        val sessionId = SdkGlobals.sessionConfig.sessionId
        val passed = TestServer.server.passedChallenges(sessionId)
        assertEquals(TestServer.server.config.challenges.length(), passed.size)
        val user = TestServer.server.users[EMAIL]!!
        val video = user.videos.single()
        assertEquals(sessionId, video.sessionId)
        val start = TestServer.server.events.first { it.getString("message") == "Verification flow starts" }
        assertEquals(sessionId, start.getString("verification_session_id"))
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
        LivenessRig.startVerification()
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
        // a returning user: the server keeps a face video of an earlier session
        val earlier = StoredFile("face_video", "earlier.mp4", "video/mp4", byteArrayOf(1))
        TestServer.server.users[EMAIL] = User(EMAIL, "iak_earlier").apply { videos.add(FaceVideo("earlier", earlier, JSONObject(), null)) }
        LivenessRig.startVerification()
        val screen = opened(LivenessScreen::class.java).get()
        assertEquals(View.VISIBLE, screen.findViewById<View>(ViewIds.takeSelfieVideoReauthView).visibility)
        val capture = opened(LivenessManualActivity::class.java)

        val key = SdkGlobals.sessionConfig.apiKey
        // the server refuses the video (wrong key): re-auth error, then on the retry the pre-email error
        for (screenType in listOf(ReAuthErrorScreen::class.java, ReAuthPreEmailErrorScreen::class.java)) {
            followChallenges(beforeUpload = { SdkGlobals.sessionConfig.apiKey = "not-the-key" }) { LivenessRig.started() != null }
            val error = opened(screenType).get()
            // the challenges passed; the refused video led there
            val challenges = TestServer.server.config.challenges.length()
            assertEquals(challenges, TestServer.server.passedChallenges(SdkGlobals.sessionConfig.sessionId).size)
            if (screenType == ReAuthPreEmailErrorScreen::class.java) {
                // from there the user may enter the email again
                error.findViewById<View>(Ids.reauth_email_error_email_button).performClick()
                opened(ReAuthEmailScreen::class.java)
                break
            }
            error.finish()
            // back from the error screen the capture starts over: a new run of challenges
            SdkGlobals.sessionConfig.apiKey = key
            capture.pause().stop().restart().resume()
            awaitMain { TestServer.server.passedChallenges(SdkGlobals.sessionConfig.sessionId).isEmpty().takeIf { it } }
        }
        assertEquals(1, TestServer.server.users[EMAIL]!!.videos.size)
    }
}
