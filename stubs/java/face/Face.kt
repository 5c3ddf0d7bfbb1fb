// Stand-in for the on-device face detector's result face (ML Kit `Face` with its `FaceLandmark`s).
package face

import android.graphics.PointF

class Face(private val landmarks: Map<Int, FaceLandmark>) {

    fun getLandmark(type: Int): FaceLandmark? = landmarks[type]
}

class FaceLandmark(val position: PointF)
