package app.util

import kotlin.math.roundToInt

object MathUtils {
    // Nearest whole number, halves rounded up
    fun round(value: Float): Int = value.roundToInt()
}
