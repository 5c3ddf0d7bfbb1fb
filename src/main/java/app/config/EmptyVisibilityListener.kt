/*
 * No-op visibility callback, held as VerifyButton's visibilityListener until a button's init
 * replaces it.
 */
package app.config

object EmptyVisibilityListener : (Boolean) -> Unit {
    override fun invoke(visible: Boolean) {
    }
}
