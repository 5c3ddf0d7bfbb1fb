/*
 * Runs the challenge repository against the local test server. Challenges are started and advanced
 * until the server ends them, and the video is then uploaded with its markers. Refused requests
 * answer 422, or 401 for a wrong key.
 */
package challenge

import app.sdk.SdkGlobals
import com.solvidor.otostop.AppStart
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import otostop.testing.TestServer
import otostop.testing.call
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ChallengeRepositoryTest {

    /**
     * The providers build the graph the tests take the repository and parser from. The API key is
     * set to the server's so its requests are accepted.
     */
    @Before
    fun setUp() {
        TestServer.start()
        AppStart.providers()
        SdkGlobals.sessionConfig.apiKey = TestServer.apiKey
    }

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Each call overwrites the same cache file, so a test sees only the bytes it last wrote.
     */
    private fun video(bytes: ByteArray) = File(RuntimeEnvironment.getApplication().cacheDir, "selfie.mp4").apply { writeBytes(bytes) }

    @Test
    fun challengesStartAdvanceEndAndTheVideoIsUploaded() {
        val repository = SdkGlobals.graph.challengeRepository
        val parser = SdkGlobals.graph.configParser
        val sessionId = "session-1"

        var answer = call { repository.startChallenge(sessionId, it) }
        val seen = ArrayList<String>()
        // Each 200 answer carries the next challenge and 204 ends the run, so the loop collects
        // exactly the challenges served.
        while (answer.code != 204) {
            assertEquals(200, answer.code)
            val challenge = parser.parseChallenge(answer.body)!!
            assertTrue(challenge.parameters!!.isComplete())
            seen.add(challenge.challengeId!!)
            answer = call { repository.nextChallenge(challenge.challengeId!!, it) }
        }
        assertTrue(answer.success)
        assertEquals(3, seen.size)
        // The ids must match, in order, the ones the server recorded as passed for this session.
        assertEquals(seen, TestServer.server.passedChallenges(sessionId))

        val markers = JSONObject().put("challenge_id", seen.last()).put("ts_start", 10).put("ts_end", 900)
        // Markers are set before saveVideo so the upload carries them, and the server must keep
        // them unchanged.
        repository.setVideoMarkersInfo(markers)
        // Fills 4096 bytes with 0, 1, 2 and so on, each index cut to a byte, so both content and
        // length are checked.
        val bytes = ByteArray(4096) { it.toByte() }
        val upload = call { repository.saveVideo("jane@example.org", sessionId, video(bytes), "en", it) }
        assertTrue(upload.success)
        assertNotNull(parser.parseIdentityAccessKey(upload.body))
        // single() fails unless the user has exactly one stored video.
        val kept = TestServer.server.users["jane@example.org"]!!.videos.single()
        assertEquals(sessionId, kept.sessionId)
        assertEquals("selfie.mp4", kept.file.fileName)
        assertEquals("video/mp4", kept.file.contentType)
        assertTrue(bytes.contentEquals(kept.file.bytes))
        assertEquals(markers.toString(), kept.markers.toString())
        assertEquals("en", kept.metadata)
    }

    @Test
    fun aChallengeThatIsNotCurrentIsRefused() {
        val answer = call { SdkGlobals.graph.challengeRepository.nextChallenge("no-such-challenge", it) }
        assertEquals(422, answer.code)
        assertFalse(answer.success)
    }

    @Test
    fun anEmptyVideoIsRefusedAndAWrongKeyUnauthorized() {
        val repository = SdkGlobals.graph.challengeRepository
        // The empty file is refused with 422 while the key is still valid. The 8-byte file that
        // follows then fails with 401 only because of the wrong key.
        assertEquals(422, call { repository.saveVideo("jane@example.org", "s", video(ByteArray(0)), null, it) }.code)
        SdkGlobals.sessionConfig.apiKey = "wrong-key"
        assertEquals(401, call { repository.saveVideo("jane@example.org", "s", video(ByteArray(8)), null, it) }.code)
    }
}
