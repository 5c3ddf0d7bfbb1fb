package app.model

/**
 * Holds only a companion mapping, so it is called without an instance.
 */
class SdkPlatform {
    companion object {
        // 2 is React Native, 3 is Flutter, anything else is native Android
        fun platformName(clientType: Int) =
                when (clientType) {
                    2 -> "RN"
                    3 -> "Flutter"
                    else -> "Android"
                }
    }
}
