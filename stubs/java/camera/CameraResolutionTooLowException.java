// Stand-in for the scanning library's "camera resolution too low" error.
package camera;

public class CameraResolutionTooLowException extends RuntimeException {
    public CameraResolutionTooLowException(String message) { super(message); }
}
