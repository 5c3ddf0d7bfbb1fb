// Stand-in for the on-device face detection client as CameraService2 names it (ML Kit, obfuscated names kept:
// c_2 = client factory, e_2 = options with builder a_2, d_2 = detector, a_2 = face). Detection runs on the
// frame's pixels through the face-detector stand-in (devices.FaceDetector).
package lc

import devices.FaceDetector

typealias a_2 = face.Face

object c_2 {
    fun a(options: e_2): d_2 = d_2(options)
}

class e_2 private constructor(val performanceMode: Int, val landmarkMode: Int, val classificationMode: Int, val minFaceSize: Float) {
    class a_2 {
        private var performanceMode = 1
        private var landmarkMode = 1
        private var classificationMode = 1
        private var minFaceSize = 0.1f

        fun g(mode: Int) = apply { performanceMode = mode }
        fun e(mode: Int) = apply { landmarkMode = mode }
        fun c(mode: Int) = apply { classificationMode = mode }
        fun f(size: Float) = apply { minFaceSize = size }
        fun a() = e_2(performanceMode, landmarkMode, classificationMode, minFaceSize)
    }
}

class d_2 internal constructor(private val options: e_2) {
    private val detector = FaceDetector()

    /** Finds the faces in the frame. */
    fun e1(image: jc.a_2): DetectionTask = try {
        DetectionTask(detector.process(image.bitmap), null)
    } catch (e: Exception) {
        DetectionTask(null, e)
    }
}

class DetectionTask internal constructor(private val faces: List<a_2>?, private val error: Exception?) {
    /** Success listener. */
    fun h(listener: (List<a_2>) -> Unit): DetectionTask = apply { faces?.let(listener) }

    /** Failure listener. */
    fun f(listener: (Exception) -> Unit): DetectionTask = apply { error?.let(listener) }
}
