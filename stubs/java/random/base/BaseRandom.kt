// Stand-in for the Kotlin runtime's Random that draws from a java.util.Random.
package random.base

import kotlin.random.Random

abstract class BaseRandom : Random() {
    abstract fun javaRandom(): java.util.Random

    override fun nextBits(bitCount: Int): Int =
        (javaRandom().nextInt() ushr (32 - bitCount)) and (-bitCount shr 31)

    override fun nextInt(): Int = javaRandom().nextInt()
}
