/*
 * Checks that createRandomCacheFile names a new file inside the app cache directory with a random
 * UUID, without creating the file on disk.
 */
package app.cache

import java.util.UUID
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TempFileCreatorTest {

    @Test
    fun randomlyNamedFileInTheCacheDirectory() {
        val context = RuntimeEnvironment.getApplication()
        val first = TempFileCreator.createRandomCacheFile(context)
        val second = TempFileCreator.createRandomCacheFile(context)

        assertEquals(context.cacheDir, first.parentFile)
        // Parsing the name as a UUID and printing it back must give the same text, so the name is
        // exactly a canonical UUID.
        assertEquals(first.name, UUID.fromString(first.name).toString())
        assertNotEquals(first, second)
        assertFalse(first.exists())
    }
}
