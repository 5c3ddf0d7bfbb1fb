/*
 * Holds a mutable circle (center and radius) that can be copied in place and converted to an
 * Android point or to its bounding square.
 */
package face.selfie

import android.graphics.PointF
import android.graphics.RectF

internal data class CircleRegion(
    var centerX: Float,
    var centerY: Float,
    var radius: Float
) {
    fun copyFrom(c: CircleRegion) {
        centerX = c.centerX
        centerY = c.centerY
        radius = c.radius
    }

    fun toPointF(): PointF = PointF(centerX, centerY)
    fun toRectF(): RectF = RectF(
        centerX - radius,
        centerY - radius,
        centerX + radius,
        centerY + radius
    )

    /**
     * Prints the three values separated by spaces, e.g. "1.0 2.0 3.0".
     */
    override fun toString(): String {
        return "$centerX $centerY $radius"
    }
}
