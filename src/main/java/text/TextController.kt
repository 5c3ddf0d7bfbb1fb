package text

import android.content.Context

/** Texts of string resources, with placeholders replaced. */
interface TextController {

    /** The string [id] with every key of [replacements] (e.g. "{allowedSize}") replaced by its value. */
    fun getString(context: Context, id: Int, replacements: Map<String, String>): String
}
