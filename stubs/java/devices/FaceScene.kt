// Stand-in for what is in front of the front camera: one face (its nose point and its size, in
// frame pixels) or nobody. A run sets it; the camera stand-in draws it into every frame.
package devices

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.roundToInt

object FaceScene {
    const val EYE = 0xFF1E3CC8.toInt()
    const val NOSE = 0xFFC81E3C.toInt()
    private const val SKIN = 0xFFE0B090.toInt()
    private const val BACKGROUND = 0xFF505860.toInt()

    /** Upright frame size (portrait). */
    var frameWidth = 480
    var frameHeight = 640

    /** Nose x, nose y and face radius; null when nobody is in front of the camera. */
    @Volatile
    var face: FloatArray? = floatArrayOf(240f, 288f, 144f)

    fun showFace(x: Float, y: Float, radius: Float) {
        face = floatArrayOf(x, y, radius)
    }

    fun hideFace() {
        face = null
    }

    fun render(): Bitmap {
        val w = frameWidth
        val h = frameHeight
        val pixels = IntArray(w * h) { BACKGROUND }
        face?.let { (x, y, r) ->
            fill(pixels, w, h, x, y, r, SKIN, round = true)
            // The eyes sit 0.237 radius beside and above the nose base.
            val a = r / 4.22f
            val mark = max(2f, r / 14f)
            fill(pixels, w, h, x - a, y - a, mark, EYE)
            fill(pixels, w, h, x + a, y - a, mark, EYE)
            fill(pixels, w, h, x, y, mark, NOSE)
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
    }

    private fun fill(pixels: IntArray, w: Int, h: Int, cx: Float, cy: Float, r: Float, color: Int, round: Boolean = false) {
        val x0 = cx.roundToInt()
        val y0 = cy.roundToInt()
        val d = r.roundToInt()
        for (y in max(0, y0 - d)..minOf(h - 1, y0 + d)) {
            for (x in max(0, x0 - d)..minOf(w - 1, x0 + d)) {
                if (!round || (x - x0) * (x - x0) + (y - y0) * (y - y0) <= d * d) pixels[y * w + x] = color
            }
        }
    }
}
