/*
 * Binds the manual liveness layout to a toolbar and a face-detect overlay, and sizes that overlay
 * from the camera's liveness video dimensions before handing it to the presenter. The presenter
 * and cameraService must be assigned before onViewCreated, because bindViews reads both.
 * onViewCreated binds views first and listeners second, so toolbarView exists before listeners
 * attach. bindState then forwards each face update to the overlay.
 */
package liveness

import android.view.View
import app.model.MFacesData
import app.sdk.SdkGlobals
import camera.CameraMode
import camera.CameraService
import camera.VideoQuality
import camera.CameraServiceImpl
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.liveness_manual.face_detect.FaceDetectView
import face.selfie.SelfieEntry
import app.toolbar.ToolbarView

class LivenessManualScreen private constructor() : LivenessManualView {
    lateinit var livenessManualPresenter: LivenessManualPresenter
    lateinit var cameraService: CameraService

    private lateinit var toolbarView: ToolbarView
    private lateinit var faceDetectView: SelfieEntry

    private fun bindViews(view: View) {
        toolbarView = view.findViewById<PBToolbarView>(R.id.toolbar)
        faceDetectView = view.findViewById<FaceDetectView>(R.id.passbase_manual_liveness_face_detect_view)
        configureFaceDetect()
        updateToolbar()
    }

    private fun updateToolbar() {
        // The close button shows only on the first step and the back button on any later step, so
        // exactly one of the two is visible.
        with(!SdkGlobals.router.isPastFirstStep()) {
            toolbarView.setCloseVisible(this)
            toolbarView.setBackVisible(!this)
        }
    }

    private fun configureFaceDetect() {
        val videoProfile = cameraService.getCamcorderProfile()
        // The !! throws if the camera service has no liveness video size.
        val size = cameraService.getVideoSize(CameraMode.LIVENESS)!!

        // The frame size source depends on quality: 480P takes the liveness video size and 720P
        // takes the camcorder profile frame, so both dimensions come from the same source.
        val width = when (CameraServiceImpl.getQuality()) {
            VideoQuality.QUALITY_480P -> size.width
            VideoQuality.CAMCODER_720P -> videoProfile.videoFrameWidth
        }
        val height = when (CameraServiceImpl.getQuality()) {
            VideoQuality.QUALITY_480P -> size.height
            VideoQuality.CAMCODER_720P -> videoProfile.videoFrameHeight
        }

        faceDetectView.setSize(width, height)
        livenessManualPresenter.setFaceDetectView(faceDetectView)
    }

    private fun bindListeners() {
        // Back ends the flow through the presenter, while close only asks the router for
        // confirmation.
        toolbarView.setBackButtonListener {
            livenessManualPresenter.closeFlow()
        }
        toolbarView.setCloseButtonListener(CloseButtonAction)
    }

    override fun onViewCreated(view: View) {
        bindViews(view)
        bindListeners()
    }

    override fun bindState(faces: MFacesData) {
        faceDetectView.setRuntimeData(faces)
    }

    /**
     * A stateless singleton, so the same close action can be shared by every screen instance.
     */
    private object CloseButtonAction : () -> Unit {
        override operator fun invoke() {
            SdkGlobals.router.startCloseConfirmation()
        }
    }

    companion object {
        fun create(): LivenessManualScreen {
            return LivenessManualScreen()
        }
    }
}
