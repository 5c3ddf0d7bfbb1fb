// Stand-in for the scanning library's recognizer bundle (com.microblink.entities.recognizers.RecognizerBundle): the recognizers of one scan, carried through an Intent.
package com.microblink.entities.recognizers;

import android.content.Intent;

public class RecognizerBundle {

    private static final String KEY_RESULTS = "com.microblink.entities.recognizers.RecognizerBundle.results";

    private final Recognizer<?>[] recognizers;
    private int timeoutMs;

    public RecognizerBundle(Recognizer<?>... recognizers) {
        this.recognizers = recognizers;
    }

    public Recognizer<?>[] getRecognizers() {
        return recognizers;
    }

    /** Saves the recognizers' results into the intent. */
    public void saveToIntent(Intent intent) {
        intent.putExtra(KEY_RESULTS, recognizers.length);
        ResultStore.put(intent, recognizers);
    }

    /** Loads the results saved by {@link #saveToIntent(Intent)} into this bundle's recognizers. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void loadFromIntent(Intent intent) {
        Recognizer<?>[] saved = ResultStore.get(intent);
        if (saved == null) return;
        for (int n = 0; n < recognizers.length && n < saved.length; n++) {
            ((Recognizer) recognizers[n]).setResult(saved[n].getResult());
        }
    }

    /** Sets the scan timeout in milliseconds. */
    public void setNumMsBeforeTimeout(int timeoutMs) {
        this.timeoutMs = timeoutMs;
    }

    /** In-process hand-over of results (an Intent carries only its key). */
    private static final class ResultStore {
        private static final java.util.Map<String, Recognizer<?>[]> STORE = new java.util.HashMap<>();

        static synchronized void put(Intent intent, Recognizer<?>[] recognizers) {
            String key = java.util.UUID.randomUUID().toString();
            intent.putExtra(KEY_RESULTS + ".key", key);
            STORE.put(key, recognizers);
        }

        static synchronized Recognizer<?>[] get(Intent intent) {
            String key = intent.getStringExtra(KEY_RESULTS + ".key");
            return key == null ? null : STORE.get(key);
        }
    }
}
