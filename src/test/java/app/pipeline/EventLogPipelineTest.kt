/*
 * Checks the event logger against a local test server. Events arrive tagged with the verification
 * session. Events logged while the server is down are kept in the sp_log preferences, then sent in
 * order once a later call reaches the server again. setUp starts the server and sets the API key
 * and session id that the logger sends.
 */
package app.pipeline

import app.sdk.SdkGlobals
import com.solvidor.otostop.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import otostop.server.VerificationServer
import otostop.testing.TestServer
import otostop.testing.call

@RunWith(RobolectricTestRunner::class)
class EventLogPipelineTest {

    @Before
    fun setUp() {
        TestServer.start()
        AppStart.providers()
        SdkGlobals.sessionConfig.apiKey = TestServer.apiKey
        SdkGlobals.sessionConfig.sessionId = "log-session"
    }

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Returns everything stored in the sp_log preferences, where unsent events are kept.
     */
    private fun kept() = RuntimeEnvironment.getApplication().getSharedPreferences("sp_log", 0).all

    @Test
    fun eventsReachThePipelineAndTheServer() {
        val logger = SdkGlobals.graph.eventLogger
        val answer = call { logger.logSessionStart(it) }
        assertTrue(answer.success)
        // The answer callback must arrive on the main thread.
        assertTrue(answer.onMainThread)
        val event = TestServer.server.events.first { it.getString("message") == "Verification flow starts" }
        assertEquals("log-session", event.getString("verification_session_id"))
        assertEquals("info", event.getString("level"))
    }

    @Test
    fun eventsAreKeptWhileTheServerIsAwayAndSentLater() {
        val logger = SdkGlobals.graph.eventLogger
        val config = TestServer.server.config
        // the same address again later, so the saved API URL still points at it
        val port = TestServer.baseUrl.substringAfterLast(':').toInt()
        TestServer.stop()
        val offline = call { logger.logStartScreen("terms", null, it) }
        assertFalse(offline.success)
        // The failed event is kept as a stored string.
        assertTrue(kept().values.any { (it as String).contains("User enters step: consent") })

        val again = VerificationServer(config).start(port)
        try {
            // This successful call also sends the kept event.
            assertTrue(call { logger.logSessionCancelled(it) }.success)
            val messages = again.events.map { it.getString("message") }
            val entered = messages.indexOf("User enters step: consent")
            // The kept consent event reaches the server before the cancel event, and nothing stays
            // stored.
            assertTrue(entered >= 0 && entered < messages.indexOf("Verification flow cancelled"))
            assertTrue(kept().isEmpty())
        } finally {
            again.stop()
        }
    }

    @Test
    fun theLogSessionIsTheVerificationSession() {
        val logger = SdkGlobals.graph.eventLogger
        // Taking in the served environment settings leaves the logger on the verification session
        // id set in setUp.
        logger.setSessionInfo(SdkGlobals.graph.configParser.parseEnvironment(TestServer.server.settings().toString()))
        assertEquals("log-session", logger.sessionId)
    }
}
