package app.util

/** Text form of number arrays for log lines, e.g. "[0.1, 0.2, 0.9]". */
object ArrayFormatter {
    fun format(values: FloatArray): String = values.contentToString()
}
