/*
 * Lists the display and recording operations the face controller drives: prompts, stage results,
 * score-based face frames, overlays, verification progress, success and error views, and recording
 * start and finish, all called from its ticks and timeouts.
 */
package face.selfie

internal interface SelfieView {

    fun startRecording()

    fun resetFrame()

    fun finishRecording()

    fun showTimeoutError()

    fun showNoFaceError()

    fun clearOverlay()

    fun showVerifyProgress(distance: DistanceLevel, duration: Long)

    fun showPrompt(distance: DistanceLevel)

    fun showResult(step: FaceStage)

    fun hideFaceGuide()

    fun drawFaceFrameByScore(face: CircleRegion?, score: Int? = null)

    fun showFaceOverlay()

    fun setSelfieAnimationSize(radius: Int)

    fun hideFaceFrame()

    fun showSuccessFrame()

    fun showErrorView()

    fun hideFaceCircle()

    fun setChallengeState(distance: DistanceLevel, state: DetectionStatus)

    fun updateDetectState(state: DetectionStatus)
}
