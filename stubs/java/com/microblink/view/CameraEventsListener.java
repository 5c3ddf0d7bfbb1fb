// Stand-in for the scanning library's camera-events listener (com.microblink.view.CameraEventsListener), with the
// host-activity flip call of its OnActivityFlipListener.
package com.microblink.view;

import android.graphics.Rect;

public interface CameraEventsListener {
    /** Camera preview started. */
    void onCameraPreviewStarted();

    /** Camera preview stopped. */
    void onCameraPreviewStopped();

    /** Camera or recognizer error. */
    void onError(Throwable ex);

    /** Camera permission is missing. */
    void onCameraPermissionDenied();

    /** Autofocus failed. */
    void onAutofocusFailed();

    /** Autofocus started on the given areas. */
    void onAutofocusStarted(Rect[] rects);

    /** Autofocus stopped on the given areas. */
    void onAutofocusStopped(Rect[] rects);

    /** The host activity was flipped. */
    void onActivityFlip();
}
