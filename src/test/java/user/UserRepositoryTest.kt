/*
 * Exercises the user repository against the local TestServer. setUp starts the server, runs
 * AppStart.providers(), and then sets the session API key to the server's key; tearDown stops the
 * server. Each request goes through call, whose answer exposes the code, success, body and whether
 * the callback ran on the main thread. One test follows a user from a 404 through creation to a
 * lookup. The other two show that a blank API key or a blank email sends nothing and leaves the
 * code null.
 */
package user

import app.sdk.SdkGlobals
import com.solvidor.otostop.AppStart
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import otostop.testing.TestServer
import otostop.testing.call

@RunWith(RobolectricTestRunner::class)
class UserRepositoryTest {

    @Before
    fun setUp() {
        TestServer.start()
        AppStart.providers()
        SdkGlobals.sessionConfig.apiKey = TestServer.apiKey
    }

    @After
    fun tearDown() = TestServer.stop()

    @Test
    fun aUserIsCreatedAndLookedUp() {
        val users = SdkGlobals.graph.userRepository
        val parser = SdkGlobals.graph.configParser
        val email = "jane+test@example.org"

        // Before postUser the server knows no such user, so the lookup answers 404.
        val unknown = call { users.getUser(email, it) }
        assertEquals(404, unknown.code)
        assertFalse(unknown.success)

        val created = call { users.postUser(email, "2026-01-02 10:00", it) }
        assertTrue(created.success)
        assertTrue(created.onMainThread)
        val key = parser.parseIdentityAccessKey(created.body)
        assertNotNull(key)
        // The consent timestamp reaches the server exactly as passed.
        assertEquals("2026-01-02 10:00", TestServer.server.users[email]!!.consentTimestamp)

        // the address reaches the server URL-encoded and comes back with the user's steps
        val found = call { users.getUser(email, it) }
        assertTrue(found.success)
        assertEquals(key, JSONObject(found.body!!).getString("identity_access_key"))
        // Right after creation, the body of the lookup does not count as one that can be
        // authenticated. Its steps come back in the order listed below.
        assertFalse(parser.canBeAuthenticated(found.body))
        assertEquals(listOf("start", "terms", "email", "country", "liveness_check", "identity_document_check"),
            parser.parseVerificationSteps(found.body)!!.stepMap.keys.toList())
    }

    @Test
    fun withoutAnApiKeyNothingIsSent() {
        // A whitespace-only key counts as missing: no request goes out, so there is no code and
        // the server's user table stays empty.
        SdkGlobals.sessionConfig.apiKey = " "
        val answer = call { SdkGlobals.graph.userRepository.postUser("a@example.org", null, it) }
        assertNull(answer.code)
        assertFalse(answer.success)
        assertTrue(TestServer.server.users.isEmpty())
    }

    @Test
    fun aBlankEmailIsNotLookedUp() {
        // A whitespace-only email sends no request, so both the code and the body stay null.
        val answer = call { SdkGlobals.graph.userRepository.getUser("  ", it) }
        assertNull(answer.code)
        assertNull(answer.body)
    }
}
