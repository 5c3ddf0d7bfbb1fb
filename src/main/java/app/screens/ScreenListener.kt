package app.screens

import app.common.BaseScreenListener

/**
 * Screen callbacks; adds onFinish to those inherited from BaseScreenListener.
 */
interface ScreenListener: BaseScreenListener {
    fun onFinish()
}
