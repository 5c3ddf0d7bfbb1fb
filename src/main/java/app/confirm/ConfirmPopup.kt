package app.confirm

import android.graphics.Bitmap
import app.model.SelectableOption
import com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup.DocumentConfirmPopupView

interface ConfirmPopup {

    fun show(document: SelectableOption, bitmap: Bitmap?): DocumentConfirmPopupView.Callbacks

    /**
     * Without an argument the backdrop fades out; a confirmed hide removes it at once.
     */
    fun hide(confirmed: Boolean = false)

    val callbacks: DocumentConfirmPopupView.Callbacks
}
