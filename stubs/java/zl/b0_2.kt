// Stand-in for the Kotlin runtime's Int iterator, whose next value comes from a().
package zl

abstract class b0_2 : Iterator<Int> {
    final override fun next(): Int = a()

    abstract fun a(): Int
}
