/*
 * Callbacks for verification results; only onStart has a default no-op body.
 */
package app.config

interface ResultListener {
    fun onComplete(result: String)
    fun onSubmitted(result: String)
    fun onClosed()
    fun onError(errorString: String)
    // A verification flow begins
    fun onStart() {}
}
