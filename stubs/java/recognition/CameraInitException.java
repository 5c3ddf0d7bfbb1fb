// Stand-in for the scanning library's camera start-up error.
package recognition;

public class CameraInitException extends RuntimeException {
    public CameraInitException(String message) { super(message); }
}
