/*
 * Enumerates the outcomes of a face validation step, including error and no-face.
 */
package face.selfie

internal enum class ValidationStatus {
    PENDING,
    VERIFY,
    COMPLETE,
    ERROR,
    NO_FACE,
}
