// Stand-in for the scanning library's metadata callbacks holder.
package metadata;

import com.microblink.metadata.detection.points.DisplayablePointsDetection;

public class MetadataCallbacks {

    public interface ClearCallback { void onClear(); }

    public interface StateCallback { void onStateChanged(int state); }

    public interface PointsDetectionCallback { void onPointsDetection(DisplayablePointsDetection detection); }

    public interface FirstSideCallback { void onFirstSideDone(); }

    private ClearCallback clearCallback;
    private StateCallback stateCallback;
    private PointsDetectionCallback pointsDetectionCallback;
    private FirstSideCallback firstSideCallback;

    public void setClearCallback(ClearCallback callback) { clearCallback = callback; }

    public void setStateCallback(StateCallback callback) { stateCallback = callback; }

    public void setPointsDetectionCallback(PointsDetectionCallback callback) { pointsDetectionCallback = callback; }

    public void setFirstSideCallback(FirstSideCallback callback) { firstSideCallback = callback; }

    public ClearCallback getClearCallback() { return clearCallback; }

    public StateCallback getStateCallback() { return stateCallback; }

    public PointsDetectionCallback getPointsDetectionCallback() { return pointsDetectionCallback; }

    public FirstSideCallback getFirstSideCallback() { return firstSideCallback; }
}
