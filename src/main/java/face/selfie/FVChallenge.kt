/*
 * Describes one face-validation challenge as a distance level plus timings in milliseconds, built
 * only through Parser.parse from ValidationParams.
 */
package face.selfie

import app.model.ValidationParams

internal data class FVChallenge(
    val distance: DistanceLevel,
    val timeout: Long,
    val validDuration: Long,
    val id: String = "",
) {
    companion object Parser {
        fun parse(params: ValidationParams?, id: String?): FVChallenge? {
            // Null params or incomplete params yield null; the !! reads below assume isComplete()
            // covered those fields.
            if (params?.isComplete() != true) return null

            // Any distance string other than these three exact lowercase values also yields null.
            val distanceLevel = when (params.distance) {
                "initial" -> DistanceLevel.INITIAL
                "close" -> DistanceLevel.CLOSE
                "far" -> DistanceLevel.FAR
                else -> null
            } ?: return null
            // Seconds to milliseconds, e.g. 5 becomes 5000.
            val timeout = params.timeout!! * 1000L
            val validDuration = (params.validationDuration!! * 1000).toLong()

            return FVChallenge(
                distanceLevel,
                timeout,
                validDuration,
                id ?: "",
            )
        }
    }
}
