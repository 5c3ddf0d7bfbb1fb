/*
 * Lists the face positioning stages, from initialization through pending corrections to validation
 * results.
 */
package face.selfie

internal enum class FaceStage {
    Initialization,
    PendingTooClose,
    PendingTooFar,
    PendingOffLeft,
    PendingOffRight,
    PendingOffUp,
    PendingOffDown,
    PendingNoFace,
    Validation,
    ValidatedSuccessFirst,
    ValidatedSuccessLast,
    None,
}
