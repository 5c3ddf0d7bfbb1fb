/*
 * A custom button built on an inflated card layout, holding a text label and a progress spinner.
 * Its colours, text and typeface come from XML attributes where set, and otherwise from
 * SdkGlobals.theme and SdkGlobals.apiCustomization. showProgress and hideProgress switch between
 * the full-width labelled button and a narrow round spinner, with setEnable swapping the card
 * colour between bgColor and disableColor. The click action is debounced through clickEnabled and
 * skipped while expanded. Touches trigger haptics from SdkGlobals.graph, so that graph must be set
 * before anyone touches the button.
 */
package com.velvefen.passbase_sdk.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.os.Handler
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import app.ids.ColorIds
import app.config.Layouts
import app.config.StringIds
import app.ids.StyleableIds
import app.config.ViewIds
import app.model.TextScope
import app.model.Theme
import app.sdk.SdkGlobals
import app.utils.ViewUtils
import kotlin.math.roundToInt

class ActionButton(context: Context, attrs: AttributeSet): FrameLayout(context, attrs)
{
    private val root: View
    /**
     * Full button width in dp, used as one end of the width animation; it is overwritten once the
     * label has been measured.
     */
    private var width: Int = DIMEN*3
    /**
     * Goes false for the delay given to setOnClickAction after each accepted click, so repeated
     * taps are dropped.
     */
    private var clickEnabled: Boolean = true
    private var bgColor = ContextCompat.getColorStateList(context, ColorIds.primary)
    private var disableColor = ContextCompat.getColorStateList(context, ColorIds.disabled)
    private var textColor = Color.WHITE
    private var expanded = false
    val isExpanded: Boolean get() = expanded

    /**
     * These are lazy, so SdkGlobals.graph is read only when the first log or haptic call happens,
     * not at construction.
     */
    private val logManager by lazy { SdkGlobals.graph.eventLogger }
    private val hapticManager by lazy { SdkGlobals.graph.hapticManager }

    companion object {
        /**
         * Both values are in dp: HEIGHT is the collapsed width used while the spinner shows, and
         * DIMEN*3 is the starting width.
         */
        private const val HEIGHT = 48
        private const val DIMEN = 40
    }

    init
    {
        // With this view passed as the parent, inflate attaches the layout and returns this view,
        // so root.isEnabled is the button's own enabled flag.
        root = inflate(context, Layouts.actionButton, this)
        context.obtainStyledAttributes(attrs, StyleableIds.actionButton).run {
            // The text attribute is read as a resource reference, or as given when it is a literal;
            // with no attribute set, the hello string is used below.
            val tempText: String? = if(getString(StyleableIds.text) != null) {
                // getResourceId returns the -1 default when the attribute is a literal string
                // rather than a reference, so the raw string is used then.
                getResourceId(StyleableIds.text, -1).let { if (it == -1) getString(StyleableIds.text) else context.getString(it) }
            } else {
                null
            }

            getBoolean(StyleableIds.progress_visible, false).let { tempExpanded ->

                val textView: TextView = root.findViewById(ViewIds.passbase_action_btn_text)
                // Posted so that it runs after layout, when measuredWidth is known. It then
                // applies the initial progress_visible state without animation.
                textView.post {
                    width = pxToDp(textView.measuredWidth+textView.paddingStart+textView.paddingEnd)
                    // Example at density 2.0: a 180 px label with 16 px of padding on each side
                    // gives 106 dp. A larger minimumWidth plus the same padding raises width to
                    // that amount.
                    if(width < pxToDp(minimumWidth+textView.paddingStart+textView.paddingEnd)) width = pxToDp(minimumWidth+textView.paddingStart+textView.paddingEnd)
                    if(tempExpanded) showProgress(false) else hideProgress(false)
                }
            }

            val tempBgColor: Int? = getColorStateList(StyleableIds.backgroundTint)?.defaultColor
            val tempTextColor: Int? = getColorStateList(StyleableIds.textColor)?.defaultColor

            recycle()

            val normalBgColor: Int = ContextCompat.getColor(context, ColorIds.primary)

            // In the WHITE theme the background is mainColor (or primary), the text is white and
            // the spinner is white. Otherwise the background is white, the text black and the
            // spinner black.
            val normalProgressColor: Int? = if (SdkGlobals.theme == Theme.WHITE) {
                Color.WHITE
            } else {
                Color.BLACK
            }

            val normalTextColor: Int = if (SdkGlobals.theme == Theme.WHITE) {
                SdkGlobals.apiCustomization.mainColor ?: normalBgColor
            } else {
                Color.WHITE
            }

            setColor(
                bg = tempBgColor ?: normalTextColor,
                text = tempTextColor ?: if (SdkGlobals.theme == Theme.WHITE) {
                    Color.WHITE
                } else {
                    Color.BLACK
                },
                progressColor = normalProgressColor
            )


            setText(tempText ?: context.getString(StringIds.hello))

            setTypeface(SdkGlobals.apiCustomization.findTypeface(TextScope.BUTTON))
        }

    }

    private fun animateState(show: Boolean, animate: Boolean)
    {
        // A duration of 0 makes the animators jump straight to their end values, so the same path
        // also serves the non-animated case.
        val duration: Long = if(animate) 300 else 0
        val radiusStart: Int = if(show) 8 else 28
        val radiusEnd: Int = if(show) 28 else 8
        val valueStart: Int
        val valueEnd: Int
        if(show) {
            valueStart = width
            valueEnd = HEIGHT
        }
        else {
            valueStart = HEIGHT
            valueEnd = width
        }

        val cardView: CardView = root.findViewById(ViewIds.passbase_action_btn_card)
        cardView.radius = dpToPx(radiusStart).toFloat()
        val radiusAnimator = ObjectAnimator.ofFloat(cardView, "radius", dpToPx(radiusEnd).toFloat())
        radiusAnimator.duration = duration
        radiusAnimator.repeatCount = 0
        radiusAnimator.start()

        val layoutParams = cardView.layoutParams
        ValueAnimator.ofInt(valueStart, valueEnd).run {
            this.duration = duration
            addUpdateListener {
                layoutParams.width = dpToPx(it.animatedValue as Int)
                cardView.layoutParams = layoutParams
            }
            start()
        }

        // A 500 ms value is passed only when hiding with animation, so the label appears after the
        // card has widened.
        val time = if(show || !animate) null else 500L
        ViewUtils.animateVisibility(root.findViewById<View>(ViewIds.passbase_action_btn_text), !show, time)

        root.findViewById<View>(ViewIds.passbase_action_btn_progress).visibility = if(show) VISIBLE else GONE
    }

    private fun darkenColor(color: Int): Int
    {
        val hsv = FloatArray(3) { 0f }
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv)
        // Example: hue 210, saturation 0.8, value 0.6 becomes 200, 0.36, 0.8, a lighter and duller
        // shade.
        hsv[0] -= 10f
        hsv[1] -= 0.44f
        hsv[2] += 0.2f
        return Color.HSVToColor(hsv)
    }

    private fun dpToPx(dp: Int): Int = (dp*resources.displayMetrics.density).roundToInt()

    /**
     * Unlike dpToPx, this truncates instead of rounding. Example at density 2.75: 100 px becomes
     * 36 dp.
     */
    private fun pxToDp(px: Int): Int = (px/resources.displayMetrics.density).toInt()

    private fun setColor(bg: Int, text: Int?, progressColor: Int?)
    {
        if(!isInEditMode) { logManager.logMessage("ActionButton setColor bg:$bg, text:${text}, progressColor:$progressColor") }
        bgColor = ColorStateList.valueOf(bg)
        disableColor = ColorStateList.valueOf(darkenColor(bg))
        if(!isInEditMode) { logManager.logMessage("ActionButton setColor disableColor:${disableColor}") }

        val cardView: CardView = root.findViewById(ViewIds.passbase_action_btn_card)
        // It checks the card's enabled state, so the current enable state is kept when the colours
        // change.
        cardView.setCardBackgroundColor(if(cardView.isEnabled) bgColor else disableColor)
        if(text != null) textColor = text
        root.findViewById<TextView>(ViewIds.passbase_action_btn_text).run {
            setTextColor(textColor)
            setTypeface(typeface, Typeface.BOLD)
        }
        root.findViewById<ProgressBar>(ViewIds.passbase_action_btn_progress).run {
            if(progressColor != null) {
                indeterminateTintList = ColorStateList.valueOf(progressColor)
            }
        }
    }

    private fun setText(text: String)
    {
        root.findViewById<TextView>(ViewIds.passbase_action_btn_text).run {
            this.text = text
            setTypeface(typeface, Typeface.BOLD)
        }
    }

    private fun setTypeface(typeface: Typeface?) {
        root.findViewById<TextView>(ViewIds.passbase_action_btn_text).setTypeface(typeface, Typeface.BOLD)
    }

    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean
    {
        if(!isInEditMode) { logManager.logMessage("ActionButton onTouchEvent tag:${motionEvent?.action}") }
        // Haptics fire only on finger lift, and differ by enabled state. The event is still
        // handled by super, which produces the click.
        if(motionEvent?.action == MotionEvent.ACTION_UP) {
            if (!root.isEnabled) {
                hapticManager.vibrateDisabled()
            } else {
                hapticManager.vibrateTap()
            }
        }
        return super.onTouchEvent(motionEvent)
    }

    //api
    fun showProgress(animate: Boolean)
    {
        // The flag is set before animating so that isExpanded blocks clicks immediately.
        expanded = true
        animateState(true, animate)
    }

    fun hideProgress(animate: Boolean = true)
    {
        expanded = false
        animateState(false, animate)
    }

    //api
    fun setEnable(state: Boolean)
    {
        root.isEnabled = state
        root.findViewById<CardView>(ViewIds.passbase_action_btn_card).run {
            setCardBackgroundColor(if(state) bgColor else disableColor)
        }
    }

    //api
    fun setText(stringRes: Int)
    {
        setText(context.getString(stringRes))
    }

    //api
    fun setOnClickAction(delay: Long = 1000, action: () -> Unit)
    {
        root.setOnClickListener {
            // Checked before isExpanded, so a click ignored while expanded still starts the delay.
            // Example with the default 1000 ms: a second tap 400 ms later is dropped.
            if(!clickEnabled) return@setOnClickListener

            clickEnabled = false
            // The Handler binds to the looper of the thread that calls the listener, which is the
            // main thread.
            Handler().postDelayed({ clickEnabled = true }, delay)

            if(!isExpanded) action.invoke()

        }
    }

}
