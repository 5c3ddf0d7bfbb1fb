/*
 * Two callbacks: onSuccess receives a RecognitionResult, and onFailure receives a Throwable.
 */
package scan.result;

import recognition.RecognitionResult;

public interface CompletionListener {

    void onSuccess(RecognitionResult result);

    void onFailure(Throwable t);
}
