package app.model

/**
 * Enum that identifies validation status.
 */
internal enum class ValidationStatus {
    VALID,
    INVALID,
    UNKNOWN
}
