/*
 * Holds a ModelInfo and three directory names built from one format pattern. BASE_MODELS_DIR is
 * package-private, while the other two are public.
 */
package models;

import mlcore.ModelInfo;

import common.TaggedLogger;

public class ModelPaths {
    private static final TaggedLogger LOGGER = new TaggedLogger("ModelFileHelper", "");

    /**
     * For example, this yields com.google.mlkit.translate.models, and the other two constants
     * follow the same pattern.
     */
    public static final String TRANSLATE_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "translate");
    public static final String CUSTOM_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "custom");
    static final String BASE_MODELS_DIR =
            String.format("com.google.mlkit.%s.models", "base");

    private final ModelInfo modelInfo;

    public ModelPaths(ModelInfo modelInfo) {
        this.modelInfo = modelInfo;
    }
}
