/*
 * No-op color callback, held as VerifyButton's colorListener until a button replaces it.
 */
package app.config

object EmptyColorListener : (Int, Int) -> Unit {
    override fun invoke(bg: Int, text: Int) {
    }
}
