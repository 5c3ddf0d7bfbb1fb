/*
 * Holds two error code strings that default to their own names; toString prints them under a fixed
 * label rather than this class's name.
 */
package app.config

data class SdkErrorCode(
    val CANCELLED_BY_USER: String = "CANCELLED_BY_USER",
    val BIOMETRIC_AUTHENTICATION_FAILED: String = "BIOMETRIC_AUTHENTICATION_FAILED"
) {
    override fun toString(): String {
        return "PassbaseSDKErrorCode(CANCELLED_BY_USER=" + CANCELLED_BY_USER + ", BIOMETRIC_AUTHENTICATION_FAILED=" + BIOMETRIC_AUTHENTICATION_FAILED + ")"
    }
}
