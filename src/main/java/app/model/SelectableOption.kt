package app.model

import android.content.Context

/**
 * visible starts false. selectOptionById leaves at most one option in the array visible.
 */
class SelectableOption(
    val id: String,
    val resIdIcon: Int,
    val resIdAnimation: Int,
    val isDocumentTwoSided: Boolean,
    val isWithoutOverlay: Boolean,
    private val resIdLabel: Int,
    var hasFrontSide: Boolean,
    var hasBackSide: Boolean,
    var visible: Boolean = false
) {

    /** Offered to the user on the document choice screen. */
    var isSelected: Boolean = false

    /** Captured by hand (photo) instead of the scanner's automatic recognition. */
    var isManualCapture: Boolean = false

    fun getLabel(context: Context) = context.getString(resIdLabel)

}
