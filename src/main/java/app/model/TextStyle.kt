package app.model

import android.graphics.Typeface
import util.normalize

class TextStyle(
    val key: String?,
    val text: String?,
    val scope: TextScope,
    var typeface: Typeface? = null
    ) {

    companion object {
        /**
         * Unrecognised names return null, so callers have to handle a scope they do not support.
         */
        fun parseScope(p: String): TextScope? {
            return when(p.normalize()) {
                "title" -> TextScope.TITLE
                "subtitle" -> TextScope.SUBTITLE
                "button" -> TextScope.BUTTON
                else -> null
            }
        }
    }
}
