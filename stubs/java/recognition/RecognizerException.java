// Stand-in for the scanning library's native recognizer start-up error.
package recognition;

public class RecognizerException extends RuntimeException {
    public RecognizerException(String message) { super(message); }
}
