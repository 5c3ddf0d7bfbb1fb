// Stand-in for the scanning library's display helper.
package viewfinder;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** Whether the display is turned a quarter from its natural orientation. */
    public static boolean isRotated(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270;
    }
}
