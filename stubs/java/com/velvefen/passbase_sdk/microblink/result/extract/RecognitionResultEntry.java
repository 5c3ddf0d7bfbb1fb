// Stand-in for the scanning library sample's result entry (one named value read from a recognizer result).
package com.velvefen.passbase_sdk.microblink.result.extract;

public class RecognitionResultEntry {
    private final String key;
    private final String value;

    public RecognitionResultEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() { return key; }

    public String getValue() { return value; }
}
