package app.reflect

/**
 * Classifier that also carries annotations and a name.
 */
interface KNamedClassifier<T: Any>: KClassifier, KAnnotated {
    val name: String
}
