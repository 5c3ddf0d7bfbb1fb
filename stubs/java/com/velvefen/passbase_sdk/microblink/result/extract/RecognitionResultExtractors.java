// Stand-in for the scanning library sample's registry of result extractors.
package com.velvefen.passbase_sdk.microblink.result.extract;

import android.content.Context;

import com.microblink.entities.recognizers.Recognizer;

import java.util.List;

public final class RecognitionResultExtractors {

    public interface ResultExtractor {
        List<RecognitionResultEntry> extract(Context context, Recognizer<?> recognizer);
    }

    public interface ExtractorFactory {
        ResultExtractor createExtractor(Recognizer<?> recognizer);
    }

    private static ExtractorFactory factory;

    private RecognitionResultExtractors() {
    }

    public static void setFactory(ExtractorFactory extractorFactory) {
        factory = extractorFactory;
    }

    public static ExtractorFactory getFactory() {
        return factory;
    }
}
