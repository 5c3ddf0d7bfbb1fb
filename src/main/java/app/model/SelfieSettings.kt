/*
 * Builds SelfieSettings from a JSON string. parse reads four durations, a version and three
 * face-distance blocks, and hands each block to parseFaceDistance to turn into a FaceDistance of
 * six doubles. If any required value is missing, parse logs through the given
 * VerificationEventLogger and returns null instead of a partial object.
 */
package app.model

import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.util.getDoubleOrNull
import app.util.getJSONObjectOrNull
import app.util.getLongOrNull
import app.util.getStringOrNull
import org.json.JSONObject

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
         * Values go into nullable locals inside a try, so a thrown exception still reaches the
         * null check below. For example, malformed JSON leaves every local null, logs twice and
         * returns null.
         */
        fun parse(rawString: String, logManager: VerificationEventLogger): SelfieSettings? {
            var errorMessageDuration: Long? = null
            var startSuccessMessageDuration: Long? = null
            var totalTimeout: Long? = null
            var initial: FaceDistance? = null
            var far: FaceDistance? = null
            var close: FaceDistance? = null
            var version: String? = null
            try {
                val jsonObject = JSONObject(rawString)
                // Durations are read as longs from the durations object. If that object is absent,
                // every one of them is null and parse fails.
                val successMessageDuration = jsonObject.getJSONObjectOrNull("durations")?.getLongOrNull("success-message")
                errorMessageDuration = jsonObject.getJSONObjectOrNull("durations")?.getLongOrNull("error-message")
                startSuccessMessageDuration = jsonObject.getJSONObjectOrNull("durations")?.getLongOrNull("start-success-message")
                totalTimeout = jsonObject.getJSONObjectOrNull("durations")?.getLongOrNull("total-timeout")

                // This block runs only when factors.face-distance exists. Each of initial, far and
                // close needs its own complete block.
                jsonObject.getJSONObjectOrNull("factors")?.getJSONObjectOrNull("face-distance")?.let { faceDistance ->
                    initial = faceDistance.getJSONObjectOrNull("initial")?.let { parseFaceDistance(it, logManager) }
                    far = faceDistance.getJSONObjectOrNull("far")?.let { parseFaceDistance(it, logManager) }
                    close = faceDistance.getJSONObjectOrNull("close")?.let { parseFaceDistance(it, logManager) }
                }

                version = jsonObject.getStringOrNull("version")
            } catch (e: Exception) {
                // Only the exception message is logged. Values parsed before the failure are kept,
                // but the check below still rejects any gap.
                logManager.sendMessage("error when parsing SelfieSettings raw. " + e.message, LogLevel.ERROR)
            }

            // All seven values are required, and the log message does not name which one is
            // missing.
            return if (errorMessageDuration == null || startSuccessMessageDuration == null || totalTimeout == null || initial == null || close == null || far == null || version == null) {
                logManager.sendMessage("SelfieSettings param SelfieSettings is null", LogLevel.ERROR)
                null
            } else {
                val fixedDuration = 500L
                // The !! is needed because initial, close and far are assigned inside a lambda,
                // which blocks Kotlin smart casts. The check above guarantees they are non-null.
                SelfieSettings(errorMessageDuration, startSuccessMessageDuration, fixedDuration, totalTimeout, initial!!, close!!, far!!, version)
            }
        }

        /**
         * A null obj, or any one of the six values missing, logs an error and returns null.
         */
        private fun parseFaceDistance(obj: JSONObject?, logManager: VerificationEventLogger): FaceDistance? {
            val positionX = obj?.getJSONObjectOrNull("position")?.getDoubleOrNull("x")
            val positionY = obj?.getJSONObjectOrNull("position")?.getDoubleOrNull("y")
            val landscapeSize = obj?.getJSONObjectOrNull("size")?.getDoubleOrNull("landscape")
            val portraitSize = obj?.getJSONObjectOrNull("size")?.getDoubleOrNull("portrait")
            val centerThreshold = obj?.getJSONObjectOrNull("validation_thresholds")?.getDoubleOrNull("center")
            val radiusThreshold = obj?.getJSONObjectOrNull("validation_thresholds")?.getDoubleOrNull("radius")

            return if (positionX == null || positionY == null || landscapeSize == null || portraitSize == null || centerThreshold == null || radiusThreshold == null) {
                logManager.sendMessage("SelfieSettings param FaceDistance is null", LogLevel.ERROR)
                null
            } else {
                FaceDistance(positionX, positionY, landscapeSize, portraitSize, centerThreshold, radiusThreshold)
            }

        }

    }

    /**
     * Arguments are positional: parseFaceDistance passes portrait size as toleranceFactor, the
     * center threshold as boxFactor and the radius threshold as radiusFactor.
     */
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
     * Leaves out fixedDuration and version.
     */
    override fun toString() = "eD: $errorDuration; ssD: $startSuccessDuration; tT: $totalTimeout; init: [${initSettings}]; close: [$closeSettings]; far: [$farSettings]"
}
