// Stand-in for the camera library's image analysis use case; only its analyzer interface is used (a: preferred frame size, b: one frame).
package androidx.camera.core;

import android.util.Size;

public final class m0_2 {
    private m0_2() {
    }

    public interface a_2 {
        Size a();

        void b(o1_2 image);
    }
}
