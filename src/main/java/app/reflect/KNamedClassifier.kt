/*
 * A classifier that also carries annotations and a string name.
 */
package app.reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KClassifier

interface KNamedClassifier<T: Any>: KClassifier, KAnnotatedElement {
    val name: String
}
