// Stand-in for the Kotlin runtime's Int progression (first, last, step), under the name the project's range copy extends.
package nm

open class a_2(start: Int, endInclusive: Int, private val step: Int) : Iterable<Int> {
    init {
        if (step == 0) throw IllegalArgumentException("Step must be non-zero.")
    }

    private val first = start

    /** The last value actually reached from start in steps of step, not past endInclusive. */
    private val last = if (step > 0) {
        if (start >= endInclusive) endInclusive else endInclusive - mod(mod(endInclusive, step) - mod(start, step), step)
    } else {
        if (start <= endInclusive) endInclusive else endInclusive + mod(mod(start, -step) - mod(endInclusive, -step), -step)
    }

    fun e(): Int = first

    fun g(): Int = last

    open fun isEmpty(): Boolean = if (step > 0) first > last else first < last

    override fun iterator(): Iterator<Int> = IntProgressionIterator(first, last, step)

    private fun mod(a: Int, b: Int): Int {
        val m = a % b
        return if (m >= 0) m else m + b
    }
}
