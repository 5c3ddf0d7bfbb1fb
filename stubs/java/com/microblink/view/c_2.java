// Stand-in for the scanning library's camera aspect mode (com.microblink.view, obfuscated name kept).
package com.microblink.view;

public enum c_2 {
    ASPECT_FIT,
    ASPECT_FILL
}
