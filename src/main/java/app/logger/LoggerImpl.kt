/*
 * Sends every message to Logcat at debug level under one fixed tag.
 */
package app.logger

import android.util.Log

class LoggerImpl private constructor() : VerificationLogger {

    companion object Factory {
        private const val TAG = "PassbaseSDK"

        fun create(): LoggerImpl = LoggerImpl()
    }

    override fun log(message: String) {
        Log.d(TAG, message)
    }
}
