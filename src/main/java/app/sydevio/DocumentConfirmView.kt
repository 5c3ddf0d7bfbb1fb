package app.sydevio

import android.graphics.Bitmap
import app.model.SelectableOption
import screen.BaseView
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView

interface DocumentConfirmView : BaseView {

    fun setFlashOn(on: Boolean)

    fun setSelectFileVisible(visible: Boolean)

    fun startCamera()

    fun showFlipAnimation()

    fun showInstruction(message: String)

    fun setScanEnabled(enabled: Boolean)

    /**
     * Builds the popup from the document and image, and returns the popup's callbacks.
     */
    fun createConfirmPopup(document: SelectableOption, bitmap: Bitmap?): DocumentConfirmPopupView.Callbacks
}
