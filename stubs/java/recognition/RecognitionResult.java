// Stand-in for the scanning library's outcome of one recognition: how it ended and the recognizers' results.
package recognition;

import java.util.List;

import com.microblink.entities.recognizers.Recognizer;

public class RecognitionResult {
    private final RecognitionSuccessType successType;
    private final List<Recognizer.Result> results;

    public RecognitionResult(RecognitionSuccessType successType, List<Recognizer.Result> results) {
        this.successType = successType;
        this.results = results;
    }

    public RecognitionSuccessType getSuccessType() {
        return successType;
    }

    public List<Recognizer.Result> getResults() {
        return results;
    }
}
