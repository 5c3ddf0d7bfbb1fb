package camera

/**
 * LIVENESS records video with the front camera; DOCUMENT_SCAN previews and takes photos with the back camera.
 */
enum class CameraMode {
    LIVENESS,
    DOCUMENT_SCAN
}
