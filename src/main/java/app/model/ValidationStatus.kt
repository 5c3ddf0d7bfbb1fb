package app.model

/**
 * Enum that identifies validation status.
 */
enum class ValidationStatus {
    VALID,
    INVALID,
    UNKNOWN
}
