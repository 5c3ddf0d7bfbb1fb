package app.sydevio

import android.content.Intent
import base.BaseView

interface SydeVioView: BaseView {

    /**
     * Same parameters as Activity.onActivityResult; data may be null.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun showError(message: String?)

    fun showCaptureOptions()

    fun setFlashEnabled(enabled: Boolean)

    fun showCaptureScreen()

    fun hideCaptureScreen()

    fun showTutorial()
}
