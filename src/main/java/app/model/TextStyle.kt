/*
 * Holds font settings for one text scope. parseScope maps a config name, after normalize, to a
 * TextScope and returns null for any other name; typeface starts null.
 */
package app.model

import android.graphics.Typeface
import util.normalize

class TextStyle(
    val fontUrl: String?,
    val fontFamily: String?,
    val scope: TextScope,
    var typeface: Typeface? = null
    ) {

    companion object {
        fun parseScope(name: String): TextScope? {
            return when(name.normalize()) {
                "title" -> TextScope.TITLE
                "subtitle" -> TextScope.SUBTITLE
                "button" -> TextScope.BUTTON
                else -> null
            }
        }
    }
}
