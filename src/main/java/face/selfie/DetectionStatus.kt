/*
 * Lists the stages a face detection pass can be in, ending in success or timeout.
 */
package face.selfie

internal enum class DetectionStatus {
    NONE,
    INIT,
    DETECT_PENDING,
    FACE_VALIDATING,
    SUCCESSFUL,
    TIME_OUT,
}
