// Stand-in for the Kotlin runtime's IntProgression (first, last, step), whose constructor is internal to the runtime:
// the project's range copy (nm.IntRange) extends this one.
package nm

open class IntProgression(start: Int, endInclusive: Int, private val step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    val first = start

    /** The last value actually reached from start in steps of step, not past endInclusive. */
    val last = if (step > 0) {
        if (start >= endInclusive) endInclusive else endInclusive - mod(mod(endInclusive, step) - mod(start, step), step)
    } else {
        if (start <= endInclusive) endInclusive else endInclusive + mod(mod(start, -step) - mod(endInclusive, -step), -step)
    }

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = IntProgressionIterator(first, last, step)

    private fun mod(a: Int, b: Int): Int {
        val m = a % b
        return if (m >= 0) m else m + b
    }
}
