package app.model

import android.content.Context

/**
 * visible starts false. selectOptionById leaves at most one option in the array visible.
 */
class SelectableOption(
    val id: String,
    val minLength: Int,
    val maxLength: Int,
    val enabled: Boolean,
    val required: Boolean,
    private val labelRes: Int,
    var selected: Boolean,
    var checked: Boolean,
    var visible: Boolean = false
) {

    fun getLabel(context: Context) = context.getString(labelRes)

}
