// Stand-in for the scanning library's device check outcome.
package permission;

public enum CameraSupportResult {
    RECOGNIZER_SUPPORTED,
    NO_CAMERA,
    NOT_SUPPORTED
}
