/*
 * Holds the parameters of a challenge, each possibly null, with value-based equality so instances
 * with equal fields compare and hash alike.
 */
package app.model

class ValidationParams(
    val distance: String?,
    val timeout: Int?,
    val validationDuration: Double?) {

    /**
     * True only when all three fields are present.
     */
    fun isComplete(): Boolean = (distance !== null && timeout !== null && validationDuration !== null)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ValidationParams) return false

        if (distance != other.distance) return false
        if (timeout != other.timeout) return false
        if (validationDuration != other.validationDuration) return false

        return true
    }

    override fun hashCode(): Int {
        var result = distance?.hashCode() ?: 0
        // An Int's hash is its own value, so timeout is added directly; null counts as 0, the same
        // as a timeout of 0.
        result = 31 * result + (timeout ?: 0)
        result = 31 * result + (validationDuration?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "distance:$distance timeout:$timeout validationDuration:$validationDuration"
    }

}
