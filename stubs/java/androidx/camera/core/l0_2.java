// Stand-in for the camera library's default of the analyzer's preferred frame size: no preference (null).
package androidx.camera.core;

import android.util.Size;

public final class l0_2 {
    private l0_2() {
    }

    public static Size a(m0_2.a_2 analyzer) {
        return null;
    }
}
