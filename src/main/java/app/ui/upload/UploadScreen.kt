/*
 * Screen contract for showing upload progress and running an upload result animation.
 */
package app.ui.upload

import app.screen.BaseScreenListener

interface UploadScreen : BaseScreenListener {

    fun showProgress()

    fun hideProgress()

    fun isAnimating(): Boolean

    fun uploadAnimation(start: Boolean, success: Boolean = true)

    override fun isVisible(): Boolean
}
