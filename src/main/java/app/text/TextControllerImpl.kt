/*
 * Loads a string resource and replaces every occurrence of each key with its value, one entry at a
 * time in map order, so later keys also match text inserted by earlier ones.
 */
package app.text

import android.content.Context
import text.TextController

class TextControllerImpl private constructor() : TextController {

    companion object Factory {
        fun create(): TextControllerImpl = TextControllerImpl()
    }

    override fun getString(context: Context, id: Int, replacements: Map<String, String>): String =
        replacements.entries.fold(context.getString(id)) { text, (key, value) -> text.replace(key, value) }
}
