// Stand-in for the scanning library's listener of device orientation changes.
package orientation;

public interface OrientationChangeListener {
    void onOrientationChanged(Orientation orientation);
}
