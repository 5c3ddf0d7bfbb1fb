package app.confirm

import android.graphics.Bitmap
import app.model.SelectableOption
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView

interface ConfirmPopup {

    fun show(option: SelectableOption, state: Bitmap?): DocumentConfirmPopupView.Callbacks

    /**
     * Without an argument, hiding is not animated.
     */
    fun hide(animated: Boolean = false)

    val callbacks: DocumentConfirmPopupView.Callbacks
}
