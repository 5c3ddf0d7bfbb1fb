package app.reflect

import kotlin.reflect.KAnnotatedElement as KAnnotated
import kotlin.reflect.KClassifier

/**
 * Classifier that also carries annotations and a name.
 */
interface KNamedClassifier<T: Any>: KClassifier, KAnnotated {
    val name: String
}
