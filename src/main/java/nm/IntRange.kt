package nm

/**
 * A range of values of type `Int`.
 */
public class IntRange(start: Int, endInclusive: Int) : a_2(start, endInclusive, 1) {
    val start: Int? get() = e()
    val endInclusive: Int? get() = g()

    fun contains(value: Int): Boolean = e() <= value && value <= g()

    /**
     * Checks whether the range is empty.
     *
     * The range is empty if its start value is greater than the end value.
     */
    override fun isEmpty(): Boolean = e() > g()

    /**
     * All empty ranges are equal, whatever their bounds.
     */
    override fun equals(other: Any?): Boolean = other is IntRange && (isEmpty() && other.isEmpty() ||
            e() == other.e() && g() == other.g())

    /**
     * Every empty range hashes to -1, which keeps hashes consistent with equals. For non-empty
     * ranges, e() 2 and g() 5 give 31*2+5 = 67.
     */
    override fun hashCode(): Int = if (isEmpty()) -1 else (31 * e() + g())

    override fun toString(): String = "${e()}..${g()}"

    companion object {
        /** An empty range of values of type Int. */
        public val EMPTY: IntRange = IntRange(1, 0)
    }
}
