/*
 * Extends the base screen listener with prepare and release lifecycle hooks.
 */
package app.callbacks

import app.screen.BaseScreenListener

interface ScreenCallbacks : BaseScreenListener {
    fun onPrepare()
    fun onRelease()
}
