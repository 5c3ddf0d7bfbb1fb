package app.sydevio

import android.graphics.Bitmap
import app.model.SelectableOption
import app.ui.ConfirmBaseView
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView

interface DocumentConfirmView : ConfirmBaseView {

    fun setButtonEnabled(enabled: Boolean)

    fun setLoading(loading: Boolean)

    fun showPopup()

    fun hidePopup()

    fun showErrorMessage(message: String)

    fun setProgressVisible(visible: Boolean)

    /**
     * Builds the popup from the appearance settings and image, and returns the popup's callbacks.
     */
    fun createConfirmPopup(appearanceSettings: SelectableOption, image: Bitmap?): DocumentConfirmPopupView.Callbacks
}
