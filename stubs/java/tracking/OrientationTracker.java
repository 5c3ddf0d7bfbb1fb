// Stand-in for the scanning library's sample orientation tracker: a view that follows detected document points.
package tracking;

import android.content.Context;
import android.view.View;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

import orientation.Orientation;

public class OrientationTracker {
    private final View view;
    private int hostOrientation;
    private DisplayablePointsDetection lastDetection;

    public OrientationTracker(Context context, int hostOrientation, Orientation initialOrientation) {
        this.view = new View(context);
        this.hostOrientation = hostOrientation;
    }

    public void onDetection(DisplayablePointsDetection detection) {
        lastDetection = detection;
        view.invalidate();
    }

    public void clear() {
        lastDetection = null;
        view.invalidate();
    }

    public void setHostActivityOrientation(int orientation) {
        hostOrientation = orientation;
    }

    public View getView() {
        return view;
    }
}
