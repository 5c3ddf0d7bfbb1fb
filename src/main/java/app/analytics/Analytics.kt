package app.analytics

/** Counts the user's clicks during a session. */
interface Analytics {
    fun logClick()
    fun clear()
}
