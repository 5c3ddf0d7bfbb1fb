// Stand-in for the scanning library's scan-result listener (com.microblink.view, obfuscated names kept).
package com.microblink.view;

import recognition.RecognitionSuccessType;

public interface g_2 {
    /** Scanning finished with the given outcome. */
    void T(RecognitionSuccessType recognitionSuccessType);

    /** Scanning cannot go on. */
    void x(Throwable throwable);
}
