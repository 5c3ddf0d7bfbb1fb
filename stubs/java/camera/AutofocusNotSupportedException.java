// Stand-in for the scanning library's "autofocus required but missing" error.
package camera;

public class AutofocusNotSupportedException extends RuntimeException {
    public AutofocusNotSupportedException(String message) { super(message); }
}
