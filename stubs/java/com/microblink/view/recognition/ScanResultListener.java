// Stand-in for the scanning library's scan-result listener (com.microblink.view.recognition.ScanResultListener).
package com.microblink.view.recognition;

import recognition.RecognitionSuccessType;

public interface ScanResultListener {
    /** Scanning finished with the given outcome. */
    void onScanningDone(RecognitionSuccessType recognitionSuccessType);

    /** Scanning cannot go on. */
    void onUnrecoverableError(Throwable throwable);
}
