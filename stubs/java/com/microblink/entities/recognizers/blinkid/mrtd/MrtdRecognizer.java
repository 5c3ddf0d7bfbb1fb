// Stand-in for the scanning library's machine-readable-zone recognizer and its result (the zone's data, plus the fields its templates read).
package com.microblink.entities.recognizers.blinkid.mrtd;

import java.util.Collections;
import java.util.Map;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.entities.recognizers.templating.TemplatingRecognizer;
import com.microblink.results.mrz.MrzResult;

public class MrtdRecognizer extends Recognizer<MrtdRecognizer.Result> implements TemplatingRecognizer {

    public MrtdRecognizer() {
        super(new Result(null, Collections.<Integer, String>emptyMap()));
    }

    @Override
    public Map<Integer, String> getTemplatingFields() {
        return getResult().templatingFields;
    }

    public static class Result extends Recognizer.Result {
        private final MrzResult mrzResult;
        private final Map<Integer, String> templatingFields;

        public Result(MrzResult mrzResult, Map<Integer, String> templatingFields) {
            this.mrzResult = mrzResult;
            this.templatingFields = templatingFields;
        }

        /** The data of the machine-readable zone. */
        public MrzResult getMrzResult() {
            return mrzResult;
        }
    }
}
