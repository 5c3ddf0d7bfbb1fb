/*
 * Builds a verification button from an inflated layout. Its card color, text color, logo tint and
 * secondary row are driven by state in the companion object, which every instance shares. Each
 * construction installs new color, visibility and enable listeners in the companion and
 * immediately replays the stored colors and visibility through them, so the listeners always act
 * on the most recently built button. The button starts faded out and disabled unless HostPresenter
 * already has a pending result, and enableListener fades it back in. Every layout request also
 * posts an exact re-measure and re-layout.
 */
package app.config

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Color
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.host.HostPresenter
import app.host.HostView
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger

class VerifyButton(context: Context) : LinearLayout(context) {

    companion object {
        /**
         * Color.rgb(255, 255, 255) equals Color.WHITE, so the white checks in init and
         * colorListener treat this default as the white case.
         */
        val DEFAULT_BG_COLOR = Color.rgb(255, 255, 255)
        val DEFAULT_TEXT_COLOR = Color.rgb(21, 44, 78)
        /**
         * Shared by every instance and kept after a button is gone; colorListener,
         * setBackgroundColor and setTextColor all write it, and the next button starts from it.
         */
        var bgColor: Int = DEFAULT_BG_COLOR
        var textColor: Int = DEFAULT_TEXT_COLOR
        var layoutVisible: Boolean = false
        /**
         * Only this class can reassign it, and each new instance replaces it with a lambda bound
         * to its own view.
         */
        var colorListener: (Int, Int) -> Unit = EmptyColorListener
            private set
        var visibilityListener: (Boolean) -> Unit = EmptyVisibilityListener
            private set
        var enableListener: () -> Unit = EmptyEnableListener
            private set
    }

    private val customizerLazy: Lazy<HostView> = lazy { ConfigProvider() }
    private val logManagerLazy: Lazy<VerificationEventLogger> = lazy { LogManagerProvider() }

    // Re-measures and lays out the button with its current bounds.
    private val relayoutRunnable: Runnable = Runnable {
        // Exact specs keep the current width and height instead of recalculating them.
        measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
        layout(left, top, right, bottom)
    }
    /**
     * Holds the value returned by inflate; with attachToRoot true that is this button itself, so
     * disableVisually and enableVisually act on the whole button.
     */
    private lateinit var view: View

    init {
        this.init(context)
    }

    /**
     * Alpha 0 hides the button while it keeps its space in the layout; only enableListener undoes
     * this.
     */
    private fun disableVisually() {
        view.isEnabled = false
        view.alpha = 0.0f
    }

    private fun enableVisually() {
        view.isEnabled = true
        view.animate().setDuration(200L).alpha(1.0f).start()
    }

    private fun init(context: Context, attributeSet: AttributeSet? = null) {
        this.orientation = LinearLayout.HORIZONTAL
        this.gravity = Gravity.CENTER_VERTICAL
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        view = inflater.inflate(Layouts.verify_button, this, true)
        // With a null attribute set, the values come from the theme alone; the finally block
        // recycles the array even if a lookup throws.
        val typedArray: TypedArray = context.theme.obtainStyledAttributes(attributeSet, Styleables.VerifyButton, 0, 0)
        try {
            // With the default white bgColor, the styleable color is read, with white as the
            // fallback. Any other stored color is used as is.
            val bg: ColorStateList = if (bgColor != Color.WHITE) ColorStateList.valueOf(bgColor) else typedArray.getColorStateList(Styleables.VerifyButton_backgroundColor) ?: ColorStateList.valueOf(Color.WHITE)
            // Uses the same rule but is still keyed on white, not on DEFAULT_TEXT_COLOR: the
            // default rgb(21, 44, 78) is used as is, and only a stored white falls back to the
            // styleable color, then to DEFAULT_TEXT_COLOR.
            val text: ColorStateList = if (textColor != Color.WHITE) ColorStateList.valueOf(textColor) else typedArray.getColorStateList(Styleables.VerifyButton_textColor) ?: ColorStateList.valueOf(DEFAULT_TEXT_COLOR)
            val cardView: CardView = view.findViewById<CardView>(ResourceIdsGroupA.button_card)
            val btnText: TextView = view.findViewById<TextView>(ResourceIdsGroupA.button_text)
            cardView.setCardBackgroundColor(bg)
            btnText.setTextColor(text)
        } finally {
            typedArray.recycle()
        }

        // Stores both colors in the companion first, so later buttons start from them, and then
        // styles the card, text and logo; any styling exception is logged at ERROR instead of
        // being thrown.
        colorListener = { bg: Int, text: Int ->
            bgColor = bg
            textColor = text
            val cardView: CardView = view.findViewById<CardView>(ResourceIdsGroupA.button_card)
            val btnText: TextView = view.findViewById<TextView>(ResourceIdsGroupA.button_text)
            val logo: ImageView = view.findViewById<ImageView>(ResourceIdsGroupA.button_logo)
            val logoText: TextView = view.findViewById<TextView>(ResourceIdsGroupA.logo_text)
            if (bg == Color.WHITE) {
                // A white background gets elevation 4, an untinted logo and black logo text.
                try {
                    cardView.setCardBackgroundColor(ColorStateList.valueOf(Color.WHITE))
                    cardView.setCardElevation(4f)
                    // In this branch the text argument is not shown: the button text takes
                    // DEFAULT_TEXT_COLOR, while textColor still holds the passed value.
                    btnText.setTextColor(DEFAULT_TEXT_COLOR)
                    logo.imageTintList = null
                    logoText.setTextColor(Color.BLACK)
                    getLogManager().logMessage("PBButton onChangeColor bg:" + "WHITE, textColor" + DEFAULT_TEXT_COLOR + ", logoTextColor:" + "BLACK")
                } catch (e: Exception) {
                    getLogManager().sendMessage(("PassbaseButton method onChangeColor " + e.message), LogLevel.ERROR)
                }
            } else {
                // A non-white background lies flat at elevation 0, and the text color also tints
                // the logo and its text; for example, a red bg with white text gives a white logo.
                try {
                    cardView.setCardBackgroundColor(ColorStateList.valueOf(bgColor))
                    cardView.setCardElevation(0f)
                    btnText.setTextColor(textColor)
                    logo.imageTintList = ColorStateList.valueOf(textColor)
                    logoText.setTextColor(textColor)
                    getLogManager().logMessage("PBButton onChangeColor bg:" + bgColor + ", textColor:" + textColor + ", logoTextColor:" + textColor)
                } catch (e: Exception) {
                    getLogManager().sendMessage(("PassbaseButton method onChangeColor " + e.message), LogLevel.ERROR)
                }
            }
        }
        // Saves the flag, switches the secondary container between VISIBLE and GONE, then
        // re-measures it at its previous measured size and lays it out again at its current
        // bounds.
        visibilityListener = { visible: Boolean ->
            layoutVisible = visible
            val secondaryContainer: LinearLayout = view.findViewById<LinearLayout>(ResourceIdsGroupA.secondary_container)
            secondaryContainer.visibility = if (layoutVisible) View.VISIBLE else View.GONE
            secondaryContainer.measure(MeasureSpec.makeMeasureSpec(secondaryContainer.measuredWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(secondaryContainer.measuredHeight, MeasureSpec.EXACTLY))
            secondaryContainer.layout(secondaryContainer.left, secondaryContainer.top, secondaryContainer.right, secondaryContainer.bottom)
        }
        enableListener = { enableVisually() }
        // Replays the shared state so a new button matches earlier calls; for the first button
        // these are the defaults, a white background and a hidden secondary row.
        colorListener.invoke(bgColor, textColor)
        visibilityListener.invoke(layoutVisible)
        // With a pending result, applySdkSettings runs and the button stays visible; otherwise it
        // stays faded out and disabled until enableListener runs.
        if (HostPresenter.getPendingResult() != null) {
            getCustomizer().applySdkSettings()
        } else {
            disableVisually()
        }
    }

    private fun getCustomizer(): HostView {
        return customizerLazy.value
    }

    private fun getLogManager(): VerificationEventLogger {
        return logManagerLazy.value
    }

    /**
     * Logs the action code, or null for a null event; the delays use a Handler on the current
     * thread's looper, and the super result is returned unchanged.
     */
    override fun onTouchEvent(motionEvent: MotionEvent?): Boolean {
        getLogManager().logMessage("PBButton onTouchEvent tag:" + motionEvent?.action)
        // On release, briefly disables the view and re-enables it after three seconds.
        if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_UP) {
            Handler().postDelayed({ view.isEnabled = false }, 10)
            Handler().postDelayed({ view.isEnabled = true }, 3000)
        }
        return super.onTouchEvent(motionEvent)
    }

    /**
     * Besides the normal request, posts relayoutRunnable so the button is measured and laid out
     * again at its current size; each request posts it once more.
     */
    override fun requestLayout() {
        super.requestLayout()
        post(relayoutRunnable)
    }

    /**
     * Overrides the LinearLayout version, so the color goes to the card instead of this layout's
     * own background; unlike colorListener, it leaves elevation, text and logo alone.
     */
    override fun setBackgroundColor(i: Int) {
        try {
            bgColor = i
            (view.findViewById<CardView>(ResourceIdsGroupA.button_card)).setCardBackgroundColor(i)
        } catch (e: Exception) {
            getLogManager().sendMessage(("PassbaseButton method setBackgroundColor " + e.message), LogLevel.ERROR)
        }
    }

    /**
     * Colors only the button text; the logo and logo text keep their colors until colorListener
     * runs again.
     */
    fun setTextColor(i: Int) {
        try {
            textColor = i
            (view.findViewById<TextView>(ResourceIdsGroupA.button_text)).setTextColor(i)
        } catch (e: Exception) {
            getLogManager().sendMessage(("PassbaseButton method setTextColor " + e.message), LogLevel.ERROR)
        }
    }
}
