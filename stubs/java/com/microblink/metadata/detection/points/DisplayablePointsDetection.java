// Stand-in for the scanning library's detected-points metadata (com.microblink.metadata.detection.points.DisplayablePointsDetection).
package com.microblink.metadata.detection.points;

public class DisplayablePointsDetection {
    private final float[] points;

    public DisplayablePointsDetection(float[] points) {
        this.points = points;
    }

    public float[] getPoints() {
        return points;
    }
}
