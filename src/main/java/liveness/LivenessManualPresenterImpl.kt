/*
 * Runs a manual liveness check. It fetches challenges one at a time from the challenge repository
 * and hands them to the SelfieEntry view, which records video through FaceDetectionCustom between
 * its start and stop callbacks. When the server answers 204, meaning no challenges remain, the
 * recording is uploaded. setup() registers the view callbacks that drive the flow, and it reports
 * an error if settings or view are missing. Server codes map to uiCommander screens, and timeouts
 * go to the navigator's re-auth error path.
 */
package liveness

import app.config.parse.ConfigParser
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.ChallengeResponse
import app.model.SelfieSettings
import app.sdk.SdkGlobals
import app.ui.upload.FaceDetectionCustom
import challenge.ChallengeRepositoryContract
import face.selfie.SelfieEntry
import app.resources.ResourceManager
import org.json.JSONObject
import callback.ChallengeCallback
import base.BasePresenter
import app.util.FileUtils
import app.delay.DelayManager
import java.io.File

class LivenessManualPresenterImpl private constructor() : BasePresenter(), LivenessManualPresenter {

    /**
     * These lateinit dependencies are assigned after create(). Using one before assignment throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var view: LivenessManualView
    internal lateinit var uiCommander: LivenessManualUICommander

    internal lateinit var navigator: LivenessManualNavigator
    private var faceDetectView: SelfieEntry? = null
    private var faceDetectionCustom: FaceDetectionCustom? = null

    internal lateinit var resourceManager: ResourceManager

    internal lateinit var challengeRepository: ChallengeRepositoryContract
    internal lateinit var configParser: ConfigParser
    internal lateinit var logManager: VerificationEventLogger
    internal lateinit var delayManager: DelayManager

    /**
     * If this is null when setup() runs, no callbacks are registered and the flow reports an
     * error.
     */
    internal var selfieSettings: SelfieSettings? = null

    /**
     * Set by stopRecording. If it is still null when all challenges complete, the presenter shows
     * the unauthorized error instead of uploading.
     */
    private var recordedSelfie: File? = null
    /**
     * Guards startRecording and stopRecording, so repeated callbacks start or stop the recorder
     * only once.
     */
    private var recording = false
    private var currentChallenge: ChallengeResponse? = null
    private var challengeStartTime = 0L
    /**
     * Starts at -1 so the first recording is logged as index 0. setup() restores it to -1.
     */
    private var challengeIndex = -1

    companion object LivenessManualPresenterFactory {
        fun create(): LivenessManualPresenterImpl {
            return LivenessManualPresenterImpl()
        }
    }

    override fun start() {
        loadChallenges()
    }

    /**
     * Clears only the recording flag and current challenge. recordedSelfie and challengeIndex are
     * kept.
     */
    override fun reset() {
        recording = false
        currentChallenge = null
        faceDetectView?.reset()
    }

    override fun closeFlow() {
        navigator.close()
    }

    override fun setFaceDetectView(faceDetectView: SelfieEntry) {
        this.faceDetectView = faceDetectView
    }

    override fun setFaceDetectionCustom(faceDetectionCustom: FaceDetectionCustom) {
        this.faceDetectionCustom = faceDetectionCustom
    }

    override fun detach() {
        super.detach()
        faceDetectView?.apply { stop() }
        recordedSelfie = null
        currentChallenge = null
    }

    /**
     * Callbacks are registered only when both selfieSettings and faceDetectView are present.
     */
    override fun setup() {
        challengeIndex = -1

        selfieSettings?.let { settings ->
            faceDetectView?.apply {
                setSelfieSettings(settings)

                setStartRecordCallback {
                    startRecording()
                }

                setStopRecordCallback {
                    stopRecording()
                }

                // On a challenge timeout, the presenter logs it and stops the recorder. It then
                // drops the challenge and forces the re-auth error screen.
                setOnTimeout {
                    currentChallenge!!.apply {
                        logManager.logChallengeTimeout(this)
                    }
                    stopRecording()
                    currentChallenge = null
                    navigator.showError(true, true)
                }

                // A total timeout is only logged, and the flow continues.
                setOnTotalTimeout {
                    currentChallenge?.apply {
                        logManager.logTotalChallengeTimeout(this)
                    }
                }

                setOnNoFaceTimeout { navigator.showError(true, true) }

                // A verified face advances to the next challenge from the server.
                setOnFaceVerify { loadNextChallenge() }
            }
        }

        // Either missing dependency leaves the flow without callbacks, so it is routed to an error
        // and detached.
        if (selfieSettings == null || faceDetectView == null) {
            SdkGlobals.router.showError(true, null)
            detach()
        }
    }

    private fun startRecording() {
        if (recording) return
        // The index is advanced and logged before the recorder starts.
        nextChallengeIndex()
        recording = true
        faceDetectionCustom?.start()
    }

    private fun stopRecording() {
        if (recording) {
            recording = false
            // The recorder's returned file replaces any earlier one, and logVideoStats reads that
            // new file.
            recordedSelfie = faceDetectionCustom?.stop()
            logVideoStats()
        }
    }

    private fun uploadLivenessVideo() {
        // Shows the upload screen, which requires the navigator to have an attached activity.
        navigator.setLoading(true)

        val sizeInMb = recordedSelfie?.let { FileUtils.sizeInMb(it) }
        val duration = recordedSelfie?.let { resourceManager.getVideoDuration(it) } ?: 0
        // Splits milliseconds for the log, so 12345 ms becomes 12 sec 345 ms.
        val sec = duration / 1000
        val ms = duration % 1000

        logManager.sendMessage(
            "LivenessManualPresenter: uploadLivenessVideo() -> uploaded file info :: size = $sizeInMb Mb && duration = $sec sec $ms ms",
            LogLevel.DEBUG
        )

        faceDetectView?.stop()

        // The session email is passed as the token. Without an email, nothing is uploaded and the
        // router shows an error.
        SdkGlobals.sessionConfig.email?.let { token ->
            challengeRepository.saveVideo(
                token,
                SdkGlobals.sessionConfig.sessionId,
                recordedSelfie,
                SdkGlobals.language,
                ChallengeCallback { response, isSuccessful, code ->
                    logUploadInfo(isSuccessful, response)

                    // Status codes map to screens: 2xx is success, 422 invalid input, 401
                    // unauthorized, and anything else a generic error.
                    when (code) {
                        in 200..299 -> uiCommander.showSuccess(response)
                        422 -> uiCommander.showInvalidInput()
                        401 -> uiCommander.showUnauthorizedError()
                        else -> uiCommander.showGenericError()
                    }
                }
            )
        } ?: SdkGlobals.router.showError(true, null)
    }

    private fun loadChallenges() {

        challengeRepository.setVideoMarkersInfo(JSONObject())

        challengeRepository.startChallenge(SdkGlobals.sessionConfig.sessionId, ChallengeCallback { response, _, code ->

            when (code) {
                // 204 must be matched before 200..299, which also contains it.
                204 -> onChallengesCompleted()
                in 200..299 -> {
                    currentChallenge = configParser.parseChallenge(response)
                    challengeStartTime = System.currentTimeMillis()
                    showChallenge()
                }
                else -> uiCommander.showErrorCode(code)
            }
        })
    }

    private fun loadNextChallenge() {
        val id = currentChallenge?.challengeId
            ?: throw RuntimeException("LivenessManualPresenter :: getNextChallenge() -> challengeId is NULL")

        challengeRepository.nextChallenge(id, ChallengeCallback { response, _, code ->
            when (code) {
                204 -> onChallengesCompleted()
                in 200..299 -> {
                    currentChallenge = configParser.parseChallenge(response)
                    completeChallenge()
                }
                else -> {
                    // Any other code stops the recording before invalid input is reported.
                    stopRecording()
                    uiCommander.showInvalidInput()
                }
            }
        })
    }

    private fun onChallengesCompleted() {
        stopRecording()
        faceDetectView?.reset()

        // The recorded file is checked only after a 500 ms delay. That check decides between
        // upload and the unauthorized error.
        delayManager.postDelayed(500) {
            if (recordedSelfie == null) {
                logManager.sendMessage(
                    "LivenessManualPresenter: challengesCompleted recordedSelfie is null (empty)",
                    LogLevel.WARNING
                )

                uiCommander.showUnauthorizedError()

            } else uploadLivenessVideo()
        }
    }

    // Only complete challenge parameters are handed to the view; anything else is reported as an error
    private fun showChallenge() {
        currentChallenge?.parameters?.run {
            if (isComplete()) {
                faceDetectView?.setChallenge(this, currentChallenge?.challengeId)
                return
            }
        }
        // Missing or incomplete parameters reach this line, and it reports an error with a null
        // code.
        uiCommander.showErrorCode(null)
    }

    private fun completeChallenge() {
        currentChallenge?.parameters?.run {
            if (isComplete()) {
                // The duration runs from the previous challenge's start. currentChallenge is
                // already the newly parsed one, assigned in loadNextChallenge. The timer then
                // restarts for the new challenge.
                logManager.logChallengeDuration(challengeStartTime, currentChallenge!!)
                challengeStartTime = System.currentTimeMillis()
                faceDetectView?.setChallenge(this, currentChallenge?.challengeId)
                return
            }
        }
        uiCommander.showErrorCode(null)
    }

    private fun nextChallengeIndex() {
        challengeIndex++
        logManager.logStartManualSelfieRecord(challengeIndex)
    }

    private fun logVideoStats() {
        val duration = recordedSelfie?.let { resourceManager.getVideoDuration(it) } ?: 0
        logManager.logStopManualSelfieRecord(challengeIndex, duration)
    }

    private fun logUploadInfo(isSuccessful: Boolean, response: String?) {
        recordedSelfie?.let {
            val duration = resourceManager.getVideoDuration(it)
            // Size in whole kilobytes, so 2,500,000 bytes becomes 2441.
            val videoSize = (it.length() / 1024).toInt()
            logManager.logManualSelfieUploaded(
                isSuccessful,
                response ?: "",
                challengeIndex,
                duration,
                videoSize
            )
        }
    }
}
