// Stand-in for the camera library's image analysis use case; only its analyzer interface is used (the preferred frame
// size, which by default is no preference (null), and one frame to analyse).
package androidx.camera.core;

import android.util.Size;

public final class ImageAnalysis {
    private ImageAnalysis() {
    }

    public interface Analyzer {
        default Size getDefaultTargetResolution() {
            return null;
        }

        void analyze(ImageProxy image);
    }
}
