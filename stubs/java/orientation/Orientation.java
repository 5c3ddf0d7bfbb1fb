// Stand-in for the scanning library's screen orientation values.
package orientation;

public enum Orientation {
    ORIENTATION_PORTRAIT,
    ORIENTATION_LANDSCAPE_RIGHT,
    ORIENTATION_PORTRAIT_UPSIDE,
    ORIENTATION_LANDSCAPE_LEFT,
    ORIENTATION_UNKNOWN;

    /** Whether the device is held sideways (landscape either way). */
    public boolean isHorizontal() {
        return this == ORIENTATION_LANDSCAPE_RIGHT || this == ORIENTATION_LANDSCAPE_LEFT;
    }
}
