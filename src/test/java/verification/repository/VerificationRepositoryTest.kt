/*
 * Exercises the verification repository end to end against TestServer, set up and torn down as in
 * the user tests. The helpers chain the flow. createUser posts a user and parses its identity
 * access key. submit completes a verification for DE with one passport whose only front image is a
 * 300-byte PNG file. uploadVideo saves a 64-byte face video for a session through the challenge
 * repository. The tests cover a successful submission, an unknown key refused with 422, a
 * returning user reusing kept documents, and a call with no key and no resources that sends
 * nothing.
 */
package verification.repository

import app.model.DocumentData
import app.model.DocumentType
import app.model.UploadImage
import app.sdk.SdkGlobals
import com.solvidor.otostop.AppStart
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import otostop.testing.Answer
import otostop.testing.TestServer
import otostop.testing.call
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VerificationRepositoryTest {

    private val email = "sam@example.org"

    @Before
    fun setUp() {
        TestServer.start()
        AppStart.providers()
        SdkGlobals.sessionConfig.apiKey = TestServer.apiKey
    }

    @After
    fun tearDown() = TestServer.stop()

    /**
     * Writes into Robolectric's cache directory, overwriting any earlier file of the same name, so
     * each helper call starts from the given bytes.
     */
    private fun file(name: String, bytes: ByteArray) = File(RuntimeEnvironment.getApplication().cacheDir, name).apply { writeBytes(bytes) }

    private fun passport(): DocumentData {
        val front = file("front.png", ByteArray(300) { 7 })
        return DocumentData("PASSPORT", mutableListOf(UploadImage(front.path, false, front.name)), "", false, DocumentType.IMAGE)
    }

    private fun createUser(): String {
        val created = call { SdkGlobals.graph.userRepository.postUser(email, null, it) }
        // The !! makes the test fail at once if the creation body carries no identity access key.
        return SdkGlobals.graph.configParser.parseIdentityAccessKey(created.body)!!
    }

    private fun submit(key: String?): Answer =
        call { SdkGlobals.graph.verificationRepository.completeVerification(key, "DE", "PASSPORT", listOf(passport()), it) }

    private fun uploadVideo(sessionId: String): Answer {
        val video = file("face.mp4", ByteArray(64) { 1 })
        return call { SdkGlobals.graph.challengeRepository.saveVideo(email, sessionId, video, null, it) }
    }

    @Test
    fun documentsAreSubmittedAndTheIdentityAccessKeyComesBack() {
        val key = createUser()
        val answer = submit(key)
        val parser = SdkGlobals.graph.configParser
        assertTrue(answer.success)
        assertTrue(answer.onMainThread)
        // The submission answer returns the same key that creation gave, and hasIdentityAccess is
        // true on it.
        assertEquals(key, parser.parseIdentityAccessKey(answer.body))
        assertTrue(parser.hasIdentityAccess(answer.body))
        val identity = TestServer.server.identities[key]!!
        assertEquals("DE", identity.country)
        assertEquals("PASSPORT", identity.documentType)
        val image = identity.documents.single().images.single()
        // The passport is document 0 of the list and its image is the front, which gives this
        // multipart field name. Its 300 bytes arrive unchanged.
        assertEquals("documents[0][front]", image.field)
        assertEquals("image/png", image.contentType)
        assertEquals(300, image.bytes.size)
    }

    @Test
    fun anUnknownIdentityIsRefused() {
        // No user was created with this key, so the server answers 422 and the body grants no
        // identity access.
        val answer = submit("iak_unknown")
        assertEquals(422, answer.code)
        assertFalse(SdkGlobals.graph.configParser.hasIdentityAccess(answer.body))
    }

    @Test
    fun reusableResourcesArePermitted() {
        val key = createUser()
        // The first session's video is uploaded before any documents exist, and its answer is not
        // checked.
        uploadVideo("first-session")
        assertTrue(submit(key).success)

        // a returning user is offered the kept documents
        val parser = SdkGlobals.graph.configParser
        val returning = uploadVideo("second-session")
        // After the submission, the second session's answer can be authenticated, and its first
        // step offers the kept resources.
        assertTrue(parser.canBeAuthenticated(returning.body))
        val offered = parser.parseVerificationSteps(returning.body)!!
        assertEquals("reusable_resources", offered.stepMap.keys.first())
        val document = offered.reusableDocuments.single()
        assertEquals("PASSPORT", document.type)

        // Permitting the offered document id leaves no steps to do, and the server records that id
        // as reused.
        val permitted = call { SdkGlobals.graph.verificationRepository.sendReusableResource(key, listOf(document.id), it) }
        assertTrue(permitted.success)
        assertTrue(parser.parseVerificationSteps(permitted.body)!!.stepMap.isEmpty())
        assertEquals(listOf(document.id), TestServer.server.identities[key]!!.reusedResources)

        // An id the server never issued is refused with 422.
        val refused = call { SdkGlobals.graph.verificationRepository.sendReusableResource(key, listOf("doc_unknown"), it) }
        assertEquals(422, refused.code)
        // A null body parses to null steps rather than an empty map.
        assertNull(parser.parseVerificationSteps(null))
    }

    @Test
    fun noResourcesAndNoKeySendNothing() {
        // With a null key and an empty list no request is made, so success is false and the code
        // is null.
        val answer = call { SdkGlobals.graph.verificationRepository.sendReusableResource(null, emptyList(), it) }
        assertFalse(answer.success)
        assertNull(answer.code)
    }
}
