/*
 * Checks iteration, stepping, equality, hashing and text of IntRange and IntProgression as
 * resolved in package nm.
 */
package nm

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class IntRangeTest {

    @Test
    fun rangeIsIterated() {
        assertEquals(listOf(2, 3, 4, 5), IntRange(2, 5).toList())
        assertEquals(listOf(7), IntRange(7, 7).toList())
        assertEquals(emptyList<Int>(), IntRange.EMPTY.toList())
    }

    @Test(expected = NoSuchElementException::class)
    fun iteratorStopsAtTheEnd() {
        val it = IntRange(1, 2).iterator()
        it.next(); it.next()
        assertFalse(it.hasNext())
        it.next()
    }

    @Test
    fun steppedProgressionStopsOnItsLastReachedValue() {
        // Step 3 from 1 gives 1, 4, 7, because the next value, 10, passes 8. Going down by 2 from
        // 5 gives 5, 3, 1 and stops before -1.
        assertEquals(listOf(1, 4, 7), IntProgression(1, 8, 3).toList())
        assertEquals(listOf(5, 3, 1), IntProgression(5, 0, -2).toList())
    }

    @Test
    fun emptyRangesAreEqualWhateverTheirBounds() {
        // Empty ranges such as 9..3 equal EMPTY and hash to -1; 2..5 hashes to 31 * 2 + 5 = 67.
        assertEquals(IntRange.EMPTY, IntRange(9, 3))
        assertEquals(-1, IntRange(9, 3).hashCode())
        assertEquals(IntRange(2, 5), IntRange(2, 5))
        assertEquals(67, IntRange(2, 5).hashCode())
        assertNotEquals(IntRange(2, 5), IntRange(2, 6))
        assertTrue(IntRange(2, 5).contains(5))
        assertFalse(IntRange(2, 5).contains(6))
        assertEquals("2..5", IntRange(2, 5).toString())
    }
}
