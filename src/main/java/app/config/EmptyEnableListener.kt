/*
 * No-op callback, held as VerifyButton's enableListener until a button's init replaces it.
 */
package app.config

object EmptyEnableListener : () -> Unit {
    override fun invoke() {
    }
}
