// Stand-in for the on-device face detector (ML Kit face detection): finds the faces in a frame and
// their landmarks (left eye 4, nose base 6, right eye 10) from the frame's pixels.
package devices

import android.graphics.Bitmap
import android.graphics.PointF
import face.Face
import face.FaceLandmark

class FaceDetector {

    fun process(frame: Bitmap): List<Face> {
        val w = frame.width
        val h = frame.height
        val pixels = IntArray(w * h)
        frame.getPixels(pixels, 0, w, 0, 0, w, h)
        val eyes = ArrayList<PointF>()
        var noseX = 0f
        var noseY = 0f
        var noseCount = 0
        for (y in 0 until h) {
            for (x in 0 until w) {
                when (pixels[y * w + x]) {
                    FaceScene.EYE -> eyes.add(PointF(x.toFloat(), y.toFloat()))
                    FaceScene.NOSE -> { noseX += x; noseY += y; noseCount++ }
                }
            }
        }
        if (noseCount == 0 || eyes.isEmpty()) return emptyList()
        // The eye pixels form two marks; they split at the nose's column.
        val nose = PointF(noseX / noseCount, noseY / noseCount)
        val right = centroid(eyes.filter { it.x < nose.x }) ?: return emptyList()
        val left = centroid(eyes.filter { it.x >= nose.x }) ?: return emptyList()
        return listOf(
            Face(mapOf(LEFT_EYE to FaceLandmark(left), NOSE_BASE to FaceLandmark(nose), RIGHT_EYE to FaceLandmark(right)))
        )
    }

    private fun centroid(points: List<PointF>): PointF? {
        if (points.isEmpty()) return null
        return PointF(points.sumOf { it.x.toDouble() }.toFloat() / points.size, points.sumOf { it.y.toDouble() }.toFloat() / points.size)
    }

    companion object {
        const val LEFT_EYE = 4
        const val NOSE_BASE = 6
        const val RIGHT_EYE = 10
    }
}
