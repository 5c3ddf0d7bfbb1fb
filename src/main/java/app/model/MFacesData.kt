/*
 * Mutable holder pairing an optional list of faces with an optional Size.
 */
package app.model

import android.util.Size
import face.Face

data class MFacesData (
    var faces: List<Face>? = null,
    var size: Size? = null
)
