package app.session

/** A log message kept until it has been sent (resent when the Router starts). */
interface SessionStore {
    fun getPendingMessage(): String?
    fun clearPendingMessage()
}
