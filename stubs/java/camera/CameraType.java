// Stand-in for the scanning library's camera choice (moved here to package camera).
package camera;

public enum CameraType {
    CAMERA_DEFAULT,
    CAMERA_BACKFACE,
    CAMERA_FRONTFACE
}
