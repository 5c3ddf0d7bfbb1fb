/*
 * Presenter contract for manual liveness: starting, resetting and closing the flow, and receiving
 * the selfie view and video recorder.
 */
package liveness

import app.ui.upload.FaceDetectionCustom
import face.selfie.SelfieEntry
import base.BaseView

interface LivenessManualPresenter: BaseView {
    override fun start()
    fun reset()
    fun closeFlow()
    fun setFaceDetectView(faceDetectView: SelfieEntry)
    fun setFaceDetectionCustom(faceDetectionCustom: FaceDetectionCustom)
}
