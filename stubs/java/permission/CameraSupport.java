// Stand-in for the scanning library's device check: a device without a camera cannot scan; this stand-in has no
// recognition engine, so a device with a camera is still reported as not supported.
package permission;

import android.content.Context;
import android.content.pm.PackageManager;

public final class CameraSupport {
    private CameraSupport() {
    }

    public static CameraSupportResult check(Context context) {
        if (!context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            return CameraSupportResult.NO_CAMERA;
        }
        return CameraSupportResult.NOT_SUPPORTED;
    }
}
