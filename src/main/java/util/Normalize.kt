package util

import java.util.Locale

/** Codes and ids are compared in this form: trimmed and lower case. */
fun String.normalize(): String = trim().lowercase(Locale.ROOT)
