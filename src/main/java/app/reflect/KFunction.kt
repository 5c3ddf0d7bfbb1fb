/*
 * Adds function modifier flags (external, infix, inline, operator) to the callable contract.
 */
package app.reflect

interface KFunction<R> : KCallable<R>, Function<R> {

    val isExternal: Boolean

    val isInfix: Boolean

    val isInline: Boolean

    val isOperator: Boolean

    override val isSuspend: Boolean
}
