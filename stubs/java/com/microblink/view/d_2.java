// Stand-in for the scanning library's camera-events listener (com.microblink.view, obfuscated names kept).
package com.microblink.view;

import android.graphics.Rect;

public interface d_2 {
    /** Camera preview started. */
    void E();

    /** Camera preview stopped. */
    void o();

    /** Camera or recognizer error. */
    void b(Throwable ex);

    /** Camera permission is missing. */
    void q();

    /** Autofocus failed. */
    void g0();

    /** Autofocus started on the given areas. */
    void v(Rect[] rects);

    /** Autofocus stopped on the given areas. */
    void B(Rect[] rects);

    /** The host activity was flipped. */
    void f0();
}
