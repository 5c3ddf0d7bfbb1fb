package utils

import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ProgressBar
import app.util.Utils

/** After a click, further clicks on the same view are dropped for this long. */
const val DEFAULT_CLICK_DELAY_MS = 1000L

private const val PROGRESS_ANIMATION_MS = 500L

/** Runs action on a click, then ignores clicks for delay ms (0 = no delay). */
fun View.setClickAction(delay: Long = DEFAULT_CLICK_DELAY_MS, action: () -> Unit) {
    var blockedUntil = 0L
    setOnClickListener {
        val now = SystemClock.elapsedRealtime()
        if (now < blockedUntil) return@setOnClickListener
        blockedUntil = now + delay
        action()
    }
}

/**
 * Shows (VISIBLE) or hides (GONE) the view with an alpha fade of duration ms, started after delay
 * ms. A null duration changes the visibility at once.
 */
fun View.animateVisibility(visible: Boolean, duration: Long?, delay: Long = 0L) {
    animate().cancel()
    if (duration == null) {
        alpha = 1f
        visibility = if (visible) View.VISIBLE else View.GONE
        return
    }
    if (visible) {
        if (visibility != View.VISIBLE) {
            alpha = 0f
            visibility = View.VISIBLE
        }
        animate().alpha(1f).setStartDelay(delay).setDuration(duration)
    } else {
        animate().alpha(0f).setStartDelay(delay).setDuration(duration).withEndAction {
            visibility = View.GONE
            alpha = 1f
        }
    }
}

fun View.fadeVisibility(visible: Boolean, durationMs: Int? = null) = animateVisibility(visible, durationMs?.toLong())

fun View.fadeVisibilityDelayed(visible: Boolean, delayMs: Int, durationMs: Int) =
    animateVisibility(visible, durationMs.toLong(), delayMs.toLong())

/** Every view under this one (children, their children, ...). */
fun View.allViews(): List<View> {
    if (this !is ViewGroup) return emptyList()
    val result = mutableListOf<View>()
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        result.add(child)
        result.addAll(child.allViews())
    }
    return result
}

/**
 * Moves the bar from fromValue to maxValue (percent), animated or at once. A null fromValue starts
 * from the bar's current value; a null maxValue leaves the bar as it is.
 */
fun ProgressBar.animateProgress(fromValue: Int?, maxValue: Int?, animate: Boolean = true) {
    val target = maxValue ?: return
    if (!animate) {
        progress = target
        return
    }
    ObjectAnimator.ofInt(this, "progress", fromValue ?: progress, target)
        .setDuration(PROGRESS_ANIMATION_MS)
        .start()
}

/** Focuses the field and opens the soft keyboard for it. */
fun EditText.showKeyboard(activity: Activity) {
    requestFocus()
    val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
}

fun String.isEmailValid(): Boolean = Utils.isValidEmail(this)
