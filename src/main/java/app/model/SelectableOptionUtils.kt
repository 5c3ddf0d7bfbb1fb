package app.model

import android.content.Context
import util.normalize

/**
 * Hides every option, then shows the first one whose id matches once both sides are normalized.
 */
fun Array<SelectableOption>.selectOptionById(id: String) {
    map { it.visible = false }
    this.find {
        it.id.normalize() == id.normalize()
    }?.visible = true
}

fun Array<SelectableOption>.getOptionLabel(context: Context, id: String?): String? {
    return this.find {
        it.id.normalize() == id?.normalize()
    }?.getLabel(context)
}

/**
 * A null id or an id with no match counts as one-sided.
 */
fun Array<SelectableOption>.isTwoSided(id: String?): Boolean {
    return this.find {
        it.id.normalize() == id?.normalize()
    }?.isDocumentTwoSided ?: false
}
