/*
 * Checks that AuthToken equality, hashing and text depend only on its token string, including a
 * null token.
 */
package auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test

class AuthTokenTest {

    @Test
    fun tokensCompareByTheirString() {
        assertEquals(AuthToken("abc"), AuthToken("abc"))
        assertEquals(AuthToken("abc").hashCode(), AuthToken("abc").hashCode())
        assertEquals(AuthToken(null), AuthToken(null))
        assertNotEquals(AuthToken("abc"), AuthToken("abd"))
        assertFalse(AuthToken("abc").equals(null))
        // An anonymous subclass with the same string still counts as equal, so equals does not
        // demand the exact same class.
        assertEquals(AuthToken("abc"), object : AuthToken("abc") {})
        assertEquals("AuthToken{token=abc}", AuthToken("abc").toString())
    }
}
