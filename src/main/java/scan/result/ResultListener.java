/*
 * Single-method callback taking a RecognitionResult, so a lambda can implement it.
 */
package scan.result;

import recognition.RecognitionResult;

public interface ResultListener {

    void onResult(RecognitionResult results);
}
