// Stand-in for the scanning library's two-sided machine-readable-zone recognizer and its result (the zone's data and whether both sides agree).
package com.microblink.entities.recognizers.blinkid.mrtd;

import com.microblink.entities.recognizers.Recognizer;
import com.microblink.results.mrz.MrzResult;

import combined.CombinedResult;
import combined.DataMatchResult;

public class MrtdCombinedRecognizer extends Recognizer<MrtdCombinedRecognizer.Result> {

    public MrtdCombinedRecognizer() {
        super(new Result(null, DataMatchResult.NotPerformed));
    }

    public static class Result extends Recognizer.Result implements CombinedResult {
        private final MrzResult mrzResult;
        private final DataMatchResult documentDataMatch;

        public Result(MrzResult mrzResult, DataMatchResult documentDataMatch) {
            this.mrzResult = mrzResult;
            this.documentDataMatch = documentDataMatch;
        }

        /** The data of the machine-readable zone. */
        public MrzResult getMrzResult() {
            return mrzResult;
        }

        /** Whether the data of both sides agree. */
        @Override
        public DataMatchResult getDocumentDataMatch() {
            return documentDataMatch;
        }
    }
}
