// Stand-in for the on-device face detection client as CameraServiceImpl uses it (ML Kit: FaceDetection.getClient,
// FaceDetectorOptions and its Builder, FaceDetector.process). Detection runs on the frame's pixels through the
// face-detector stand-in (devices.FaceDetector); the faces it finds are face.Face. The Task it returns is the real
// Play services one (Tasks.forResult / Tasks.forException).
package com.google.mlkit.vision.face

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.mlkit.vision.common.InputImage
import face.Face

object FaceDetection {
    fun getClient(options: FaceDetectorOptions): FaceDetector = FaceDetector(options)
}

class FaceDetectorOptions private constructor(val performanceMode: Int, val landmarkMode: Int, val classificationMode: Int, val minFaceSize: Float) {
    class Builder {
        private var performanceMode = 1
        private var landmarkMode = 1
        private var classificationMode = 1
        private var minFaceSize = 0.1f

        fun setPerformanceMode(mode: Int) = apply { performanceMode = mode }
        fun setLandmarkMode(mode: Int) = apply { landmarkMode = mode }
        fun setClassificationMode(mode: Int) = apply { classificationMode = mode }
        fun setMinFaceSize(size: Float) = apply { minFaceSize = size }
        fun build() = FaceDetectorOptions(performanceMode, landmarkMode, classificationMode, minFaceSize)
    }
}

class FaceDetector internal constructor(private val options: FaceDetectorOptions) {
    private val detector = devices.FaceDetector()

    /** Finds the faces in the frame. */
    fun process(image: InputImage): Task<List<Face>> = try {
        Tasks.forResult(detector.process(image.bitmap))
    } catch (e: Exception) {
        Tasks.forException(e)
    }
}
