package app.utils

import android.view.View
import android.view.ViewGroup
import utils.DEFAULT_CLICK_DELAY_MS
import utils.setClickAction
import utils.animateVisibility as fadeVisibility

/** The view helpers of utils/ViewExtensions.kt in object form. */
object ViewUtils {

    fun setOnClickDelayed(view: View, delay: Long = DEFAULT_CLICK_DELAY_MS, action: () -> Unit) =
        view.setClickAction(delay, action)

    fun children(viewGroup: ViewGroup): List<View> = (0 until viewGroup.childCount).map { viewGroup.getChildAt(it) }

    /** See View.animateVisibility: a null duration changes the visibility at once. */
    fun animateVisibility(view: View, visible: Boolean, duration: Long?, delay: Long = 0L) =
        view.fadeVisibility(visible, duration, delay)

    fun changeVisibility(view: View, visible: Boolean) {
        view.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
