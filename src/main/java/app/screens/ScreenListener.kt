/*
 * Screen callback contract that adds a finish notification to the base listener.
 */
package app.screens

import app.screen.BaseScreenListener

interface ScreenListener: BaseScreenListener {
    fun onFinish()
}
