package app.model

/**
 * Model to parse and receive the response of the GET challenge endpoint.
 *
 * @param challengeId the challenge identifier
 * @param challengeType the challenge type
 * @param parameters the parameters class
 */
class ChallengeResponse(
    val challengeId: String?,
    val challengeType: String?,
    val parameters: ValidationParams?) {

    /**
     * Compares all three fields. parameters is compared through ValidationParams.equals.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChallengeResponse) return false

        if (challengeId != other.challengeId) return false
        if (challengeType != other.challengeType) return false
        if (parameters != other.parameters) return false

        return true
    }

    /**
     * Combines the fields with multiplier 31, counting nulls as 0, so responses that are equal
     * also hash alike.
     */
    override fun hashCode(): Int {
        var result = challengeId?.hashCode() ?: 0
        result = 31 * result + (challengeType?.hashCode() ?: 0)
        result = 31 * result + (parameters?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "GetChallengeResponse(id=$challengeId," +
                " type=$challengeType, parameters=$parameters)"
    }
}
