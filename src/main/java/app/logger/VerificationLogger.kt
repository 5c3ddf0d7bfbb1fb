package app.logger

/** Writes the SDK's debug lines to the device log. */
interface VerificationLogger {
    fun log(message: String)
}
