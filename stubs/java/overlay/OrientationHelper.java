// Stand-in for the scanning library's sample orientation hint: a tinted view shown over the camera.
package overlay;

import android.content.Context;
import android.view.View;

import orientation.Orientation;

public class OrientationHelper extends View {
    private int hostOrientation;
    private final int allowedOrientations;

    public OrientationHelper(Context context, Orientation initialOrientation, int hostOrientation,
                             int allowedOrientations, int color) {
        super(context);
        this.hostOrientation = hostOrientation;
        this.allowedOrientations = allowedOrientations;
        setBackgroundColor(color);
        setVisibility(GONE);
    }

    public void clear() {
        setVisibility(GONE);
    }

    public void setHostActivityOrientation(int orientation) {
        hostOrientation = orientation;
    }
}
