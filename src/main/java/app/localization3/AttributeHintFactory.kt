/*
 * Wraps another view factory and, after it creates a view, replaces an EditText's hint or any
 * other TextView's text with a value read from the layout's android:hint or android:text
 * attribute. A resource reference in that attribute is resolved through the passed context's
 * getString, so it reaches whatever resources that context returns. If the wrapped factory returns
 * null, nothing is touched. A missing attribute sets the hint or text to null.
 */
package app.localization3

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView

internal class AttributeHintFactory(private val origin: LayoutInflater.Factory2) : LayoutInflater.Factory2 {

    companion object {
        private const val NULL_STRING = "res_not_found"
        private const val ANDROID_NAMESPACE = "http://schemas.android.com/apk/res/android"
        private const val ANDROID_HOST = "android"
        private const val ANDROID_TYPE_ATTR = "attr"
        private const val ATTRIBUTE_HINT = "hint"
        private const val ATTRIBUTE_TEXT = "text"
    }

    // Reads an android: attribute, resolving a resource reference through the context's strings
    private fun resolveAttribute(context: Context, name: String, attrs: AttributeSet): String? {

        var attribute: String?

        try {
            // The attribute name is looked up as an android attr and mapped back to its entry
            // name, so "hint" gives "hint". An unknown name yields identifier 0, and
            // getResourceEntryName then throws NotFoundException.
            val identifier = context.resources.getIdentifier(name, ANDROID_TYPE_ATTR, ANDROID_HOST)
            val attributeName = context.resources.getResourceEntryName(identifier)
            val attributeResourceId = attrs.getAttributeResourceValue(ANDROID_NAMESPACE, attributeName, -1)

            // With default -1 and the check > 0, a literal value such as android:text="Hi" falls
            // through to the raw string.
            attribute = if (attributeResourceId > 0) {
                context.getString(attributeResourceId)
            } else {
                attrs.getAttributeValue(ANDROID_NAMESPACE, attributeName)
            }

        } catch (e: Resources.NotFoundException) {
            e.printStackTrace()
            attribute = NULL_STRING
        }

        return attribute
    }

    override fun onCreateView(name: String, context: Context, attrs: AttributeSet): View? {
        return origin.onCreateView(name, context, attrs)
    }

    override fun onCreateView(parent: View?, name: String, context: Context, attrs: AttributeSet): View? {
        val view = origin.onCreateView(parent, name, context, attrs)

        // EditText extends TextView, so it must be tested first to get its hint set rather than
        // its text.
        if (view is EditText) {
            view.hint = resolveAttribute(context, ATTRIBUTE_HINT, attrs)
        } else if (view is TextView) {
            view.text = resolveAttribute(context, ATTRIBUTE_TEXT, attrs)
        }

        return view
    }
}
