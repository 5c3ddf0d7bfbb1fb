package callback

/**
 * Result of a server call: the response body (or null), whether the status was 2xx, and the HTTP status code
 * (null when no response came).
 */
class ChallengeCallback(val onResult: (String?, Boolean, Int?) -> Unit)
