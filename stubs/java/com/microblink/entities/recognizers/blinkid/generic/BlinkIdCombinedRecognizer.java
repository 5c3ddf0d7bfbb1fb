// Stand-in for the scanning library's two-sided ID recognizer (com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer) and its result.
package com.microblink.entities.recognizers.blinkid.generic;

import com.microblink.entities.recognizers.Recognizer;

import combined.CombinedResult;
import combined.DataMatchResult;

public class BlinkIdCombinedRecognizer extends Recognizer<BlinkIdCombinedRecognizer.Result> {

    public BlinkIdCombinedRecognizer() {
        // Starts empty, with all fields null and no match performed; here only setResult changes
        // it, whereas the library fills it by scanning.
        super(new Result(null, null, null, null, null, DataMatchResult.NotPerformed));
    }

    public static class Result extends Recognizer.Result implements CombinedResult {
        private final String documentName;
        private final String countryCode;
        private final Integer expiryYear;
        private final Integer expiryMonth;
        private final Integer expiryDay;
        private final DataMatchResult documentDataMatch;

        public Result(String documentName, String countryCode, Integer expiryYear, Integer expiryMonth,
                      Integer expiryDay, DataMatchResult documentDataMatch) {
            this.documentName = documentName;
            this.countryCode = countryCode;
            this.expiryYear = expiryYear;
            this.expiryMonth = expiryMonth;
            this.expiryDay = expiryDay;
            this.documentDataMatch = documentDataMatch;
        }

        public String getDocumentName() { return documentName; }
        public String getCountryCode() { return countryCode; }
        public Integer getExpiryYear() { return expiryYear; }
        public Integer getExpiryMonth() { return expiryMonth; }
        public Integer getExpiryDay() { return expiryDay; }

        @Override
        public DataMatchResult getDocumentDataMatch() { return documentDataMatch; }
    }
}
