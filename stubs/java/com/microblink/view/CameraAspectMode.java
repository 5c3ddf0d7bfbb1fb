// Stand-in for the scanning library's camera aspect mode (com.microblink.view.CameraAspectMode).
package com.microblink.view;

public enum CameraAspectMode {
    ASPECT_FIT,
    ASPECT_FILL
}
