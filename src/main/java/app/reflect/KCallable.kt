/*
 * Describes something callable that returns R. It can be invoked by position or by a map of
 * arguments, and it exposes its parameters, return type and modifier flags.
 */
package app.reflect

import kotlin.reflect.KAnnotatedElement
import kotlin.reflect.KType

interface KCallable<R> : KAnnotatedElement {

    fun call(vararg args: Any?): R

    fun callBy(args: Map<Any, Any?>): R

    val parameters: List<Any>

    val returnType: KType

    val typeParameters: List<Any>

    val visibility: Visibility

    val isAbstract: Boolean

    val isFinal: Boolean

    val isOpen: Boolean

    val isSuspend: Boolean
}
