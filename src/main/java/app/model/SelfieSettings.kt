package app.model

import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.utils.doubleOrNull
import app.utils.jsonObjectOrNull
import app.utils.longOrNull
import app.utils.stringOrNull
import org.json.JSONObject

/**
 * parse fills every field, but fixedDuration never comes from the JSON; it is always 500.
 */
class SelfieSettings(
        val errorDuration: Long,
        val startSuccessDuration: Long,
        val fixedDuration: Long,
        val totalTimeout: Long,
        val initSettings: FaceDistance,
        val closeSettings: FaceDistance,
        val farSettings: FaceDistance,
        val version: String
) {

    companion object {

        /**
         * Returns null and logs an error on invalid JSON or a missing duration, face-distance
         * block or version.
         */
        fun parse(rawString: String, logManager: VerificationEventLogger): SelfieSettings? {
            var errorMessageDuration: Long? = null
            var startSuccessMessageDuration: Long? = null
            var totalTimeout: Long? = null
            var initial: FaceDistance? = null
            var far: FaceDistance? = null
            var close: FaceDistance? = null
            var version: String? = null
            // An exception leaves the remaining vars null, so the check below rejects the whole
            // result instead of returning partial settings.
            try {
                val jsonObject = JSONObject(rawString)
                val successMessageDuration = jsonObject.jsonObjectOrNull("durations")?.longOrNull("success-message")
                errorMessageDuration = jsonObject.jsonObjectOrNull("durations")?.longOrNull("error-message")
                startSuccessMessageDuration = jsonObject.jsonObjectOrNull("durations")?.longOrNull("start-success-message")
                totalTimeout = jsonObject.jsonObjectOrNull("durations")?.longOrNull("total-timeout")

                jsonObject.jsonObjectOrNull("factors")?.jsonObjectOrNull("face-distance")?.let { faceDistance ->
                    initial = faceDistance.jsonObjectOrNull("initial")?.let { parseFaceDistance(it, logManager) }
                    far = faceDistance.jsonObjectOrNull("far")?.let { parseFaceDistance(it, logManager) }
                    close = faceDistance.jsonObjectOrNull("close")?.let { parseFaceDistance(it, logManager) }
                }

                version = jsonObject.stringOrNull("version")
            } catch (e: Exception) {
                logManager.sendMessage("error when parsing SelfieSettings raw. " + e.message, LogLevel.ERROR)
            }

            return if (errorMessageDuration == null || startSuccessMessageDuration == null || totalTimeout == null || initial == null || close == null || far == null || version == null) {
                logManager.sendMessage("SelfieSettings param SelfieSettings is null", LogLevel.ERROR)
                null
            } else {
                // Hard-coded; no JSON key supplies this duration.
                val fixedDuration = 500L
                // The !! are needed because initial, close and far are assigned inside a lambda,
                // which blocks smart casts. Arguments go in constructor order: init, close, far.
                SelfieSettings(errorMessageDuration, startSuccessMessageDuration, fixedDuration, totalTimeout, initial!!, close!!, far!!, version)
            }
        }

        /**
         * All six numbers are required. One missing position, size or validation_thresholds value
         * yields null, which also makes parse return null.
         */
        private fun parseFaceDistance(obj: JSONObject?, logManager: VerificationEventLogger): FaceDistance? {
            val positionX = obj?.jsonObjectOrNull("position")?.doubleOrNull("x")
            val positionY = obj?.jsonObjectOrNull("position")?.doubleOrNull("y")
            val landscapeSize = obj?.jsonObjectOrNull("size")?.doubleOrNull("landscape")
            val portraitSize = obj?.jsonObjectOrNull("size")?.doubleOrNull("portrait")
            val centerThreshold = obj?.jsonObjectOrNull("validation_thresholds")?.doubleOrNull("center")
            val radiusThreshold = obj?.jsonObjectOrNull("validation_thresholds")?.doubleOrNull("radius")

            return if (positionX == null || positionY == null || landscapeSize == null || portraitSize == null || centerThreshold == null || radiusThreshold == null) {
                logManager.sendMessage("SelfieSettings param FaceDistance is null", LogLevel.ERROR)
                null
            } else {
                FaceDistance(positionX, positionY, landscapeSize, portraitSize, centerThreshold, radiusThreshold)
            }

        }

    }

    class FaceDistance(
            var x: Double,
            var y: Double,

            var landscapeSize: Double,
            var toleranceFactor: Double,

            var boxFactor: Double,
            var radiusFactor: Double
    ) {
        override fun toString() = "x: $x; y: $y; sL: $landscapeSize; sP: $toleranceFactor; tC: $boxFactor; tr: $radiusFactor"
    }

    /**
     * fixedDuration and version are left out of this text.
     */
    override fun toString() = "eD: $errorDuration; ssD: $startSuccessDuration; tT: $totalTimeout; init: [${initSettings}]; close: [$closeSettings]; far: [$farSettings]"
}
