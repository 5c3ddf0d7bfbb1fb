/*
 * Inflates views through the platform inflater while forcing every non-null Factory2 set on it to
 * be wrapped in AttributeHintFactory, so views it builds get the localized hint or text. Class
 * names without a package are tried under the widget and webkit prefixes.
 */
package app.localization3

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View

class InflaterWrapper internal constructor(private val original: LayoutInflater, private val newContext: Context) : LayoutInflater(original, newContext) {

    private val prefixes = listOf("android.widget.", "android.webkit.")

    /**
     * The loop does not stop on success, so if both prefixes resolve, the webkit view wins. If
     * neither resolves, the superclass decides.
     */
    override fun onCreateView(name: String, attrs: AttributeSet?): View {
        var view: View? = null
        for (prefix in prefixes) {
            try {
                view = createView(name, prefix, attrs)
            } catch (e: ClassNotFoundException) {
                // Ignore exception
            }
        }
        return view ?: super.onCreateView(name, attrs)
    }

    /**
     * Null passes through, and an AttributeHintFactory is not wrapped a second time.
     */
    override fun setFactory2(factory: Factory2?) {
        when (factory) {
            null -> super.setFactory2(factory)
            is AttributeHintFactory -> super.setFactory2(factory)
            else -> super.setFactory2(AttributeHintFactory(factory))
        }
    }

    override fun cloneInContext(context: Context?): LayoutInflater {
        // Clones copy this inflater, so they keep its wrapped factory (copied, not wrapped again); a
        // null context throws.
        return InflaterWrapper(this, context!!)
    }
}
