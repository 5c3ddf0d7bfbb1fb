package app.storage

/** Per-session state kept on the device; reset when a new session starts. */
interface SessionStorage {
    fun reset()
}
