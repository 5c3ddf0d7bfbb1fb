/*
 * Checks that ThreadLocalRandomSource draws from half-open ranges with the upper bound left out,
 * can be passed to shuffled() as a Kotlin Random, and refuses an empty range with
 * IllegalArgumentException.
 */
package random

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ThreadLocalRandomSourceTest {

    @Test
    fun drawsWithinBoundsAndServesAsKotlinRandom() {
        val source = ThreadLocalRandomSource()
        repeat(200) { assertTrue(source.nextInt(3, 7) in 3..6) }
        repeat(200) { assertTrue(source.nextInt(5) in 0..4) }
        assertEquals(setOf(1, 2, 3), listOf(1, 2, 3).shuffled(source).toSet())
    }

    @Test(expected = IllegalArgumentException::class)
    fun emptyBoundsAreRefused() {
        ThreadLocalRandomSource().nextInt(4, 4)
    }
}
