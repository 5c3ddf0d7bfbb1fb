/*
 * Drives the face-positioning challenge of a selfie capture. A Timer ticks every 80 ms, and each
 * tick compares the latest face circle with the target circle to pick a guidance stage and advance
 * a PENDING, VERIFY, COMPLETE, ERROR or NO_FACE state, pushing every visual change to the
 * SelfieView. Separate Handlers hold the countdowns for the hold period, the per-challenge
 * timeout, the overall error timeout and the no-face timeout. setSelfieSettings must run before
 * start, because the frame checks read those settings. startChallenge waits out a settle delay
 * after the last result before swapping in a new target, and completion writes video markers to
 * the challenge repository.
 */
package face.selfie

import android.graphics.PointF
import android.os.Handler
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.SelfieSettings
import app.sdk.SdkGlobals
import challenge.ChallengeRepositoryContract
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt
import org.json.JSONObject
import app.delay.DelayManager

internal class SelfieFaceController(private val view: SelfieView) {

    /**
     * Receives a markers object with timing on completion, and an empty JSONObject on timeout or
     * no-face.
     */
    private val challengeRepository: ChallengeRepositoryContract by lazy { SdkGlobals.graph.challengeRepository }

    /**
     * Each handler is non-null only while its countdown is pending; the schedule methods create
     * one only when the field is null, so calling them on every tick does not restart the
     * countdown.
     */
    private var errorHandler: Handler? = null
    private var timeoutHandler: Handler? = null
    private var completeHandler: Handler? = null
    private var noFaceHandler: Handler? = null

    private var timer: Timer? = null

    /**
     * Challenges started since the last reset. A value of 1 marks the first challenge, the only
     * one that starts recording and the error timeout; later ones arm the per-challenge timeout
     * instead.
     */
    private var attemptCount = 0

    /**
     * Time of the last result or error report; 0 means none yet, so runAfterDelay runs its
     * callback at once.
     */
    private var lastEventTime = 0L
    /**
     * startTime is set when recording starts on the first challenge, endTime each time a hold
     * begins; sendResult reports both as offsets.
     */
    private var startTime = 0L
    private var endTime = 0L
    /**
     * Set by startChallenge and cleared by reset; while false, a missing face never arms the
     * no-face countdown.
     */
    private var noFaceTimeoutEnabled = false

    private lateinit var selfieSettings: SelfieSettings

    private var currentFace = CircleRegion(0f, 0f, 0f)
    /**
     * Stays at Float.MAX_VALUE in every field until startChallenge supplies a real target.
     */
    private var targetCircle = CircleRegion(Float.MAX_VALUE, Float.MAX_VALUE, Float.MAX_VALUE)

    private var challenge: FVChallenge

    private var state = ValidationStatus.PENDING

    private val delayManager: DelayManager by lazy {
        SdkGlobals.graph.delayManager
    }

    private val eventLogger: VerificationEventLogger by lazy {
        SdkGlobals.graph.eventLogger
    }

    init {
        // Default challenge at the INITIAL level, used until startChallenge replaces it.
        challenge = FVChallenge(DistanceLevel.INITIAL, 5000L, 1000L)
    }

    /**
     * Averages two percentages: the smaller-to-larger radius ratio, and 100 minus the center
     * offset as a share of the target radius. Target radius 100, face radius 80, offset 20 gives
     * (80 + 80) / 2 = 80. The offset term has no lower bound, so an offset of 300 gives (80 - 200)
     * / 2 = -60.
     */
    private fun calculateScore(face: CircleRegion, target: CircleRegion): Int {
        val r1 = target.radius
        val r2 = face.radius

        val d = distance(target.toPointF(), face.toPointF())
        return (((min(r1, r2) / max(r1, r2)) * 100 + (100 - ((d / r1) * 100))) / 2).toInt()
    }

    private fun distance(p1: PointF, p2: PointF) =
        sqrt((p2.y - p1.y) * (p2.y - p1.y) + (p2.x - p1.x) * (p2.x - p1.x))

    /**
     * The box and radius factors come from the settings block that matches the current challenge's
     * distance level.
     */
    private fun getRadiusFactor(): Float {
        return when (challenge.distance) {
            DistanceLevel.INITIAL -> selfieSettings.initSettings.radiusFactor
            DistanceLevel.FAR -> selfieSettings.farSettings.radiusFactor
            DistanceLevel.CLOSE -> selfieSettings.closeSettings.radiusFactor
        }.toFloat()
    }

    private fun getBoxFactor(): Float {
        return when (challenge.distance) {
            DistanceLevel.INITIAL -> selfieSettings.initSettings.boxFactor
            DistanceLevel.FAR -> selfieSettings.farSettings.boxFactor
            DistanceLevel.CLOSE -> selfieSettings.closeSettings.boxFactor
        }.toFloat()
    }

    internal fun getChallengePoint(c: FVChallenge): PointF {
        return when (c.distance) {
            DistanceLevel.INITIAL -> PointF(selfieSettings.initSettings.x.toFloat(), selfieSettings.initSettings.y.toFloat())
            DistanceLevel.FAR -> PointF(selfieSettings.farSettings.x.toFloat(), selfieSettings.farSettings.y.toFloat())
            DistanceLevel.CLOSE -> PointF(selfieSettings.closeSettings.x.toFloat(), selfieSettings.closeSettings.y.toFloat())
        }
    }

    /**
     * The prompt appears 100 ms later, after the INIT state and Initialization stage set here.
     * Ticks begin at once.
     */
    internal fun start() {
        delayManager.postDelayed(100) { view.showPrompt(challenge.distance) }
        delayManager.postDelayed { view.setChallengeState(challenge.distance, DetectionStatus.DETECT_PENDING) }
        view.updateDetectState(DetectionStatus.INIT)
        view.showResult(FaceStage.Initialization)
        startTimer()
    }

    /**
     * reset alone leaves the timer ticking; stop also cancels it.
     */
    internal fun stop() {
        reset()
        timer?.cancel()
        timer = null
    }

    /**
     * Clears every countdown, attemptCount and no-face arming, but leaves state and targetCircle
     * unchanged.
     */
    internal fun reset() {
        noFaceTimeoutEnabled = false
        attemptCount = 0
        cancelErrorTimeout()
        cancelTimeout()
        cancelTotalTimeout()
        cancelNoFaceTimeout()
        view.clearOverlay()
    }

    /**
     * Runs on the Timer's background thread and only posts a message, so processFrame itself runs
     * on the handler's looper thread.
     */
    private class MessageTimerTask(private val handler: Handler) : TimerTask() {
        override fun run() {
            handler.sendEmptyMessage(0)
        }
    }

    /**
     * Maps a distance level to its configured tolerance factor.
     */
    internal fun getToleranceFactor(level: DistanceLevel): Float = when(level) {
        DistanceLevel.INITIAL -> selfieSettings.initSettings.toleranceFactor
        DistanceLevel.FAR -> selfieSettings.farSettings.toleranceFactor
        DistanceLevel.CLOSE -> selfieSettings.closeSettings.toleranceFactor
    }.toFloat()

    // Re-evaluates the face position every 80 ms on the handler's thread.
    private fun startTimer() {
        // A Handler built without a Looper binds to the calling thread's looper, so startTimer
        // must be called on a thread that has one.
        val handler = Handler {
            processFrame()
            true
        }
        // Cancelling first keeps at most one Timer delivering ticks.
        timer?.cancel()
        timer = null
        timer = Timer().apply { schedule(MessageTimerTask(handler), 0, 80) }
    }

    /**
     * One tick. It first shows the guidance stage and arms or cancels the no-face countdown, then
     * branches on state and validity.
     */
    private fun processFrame() {
        val valid = isFaceInTarget(currentFace, targetCircle)
        val result = resolveResult(valid, currentFace, targetCircle)
        view.showResult(result)

        if (result == FaceStage.PendingNoFace) {
            view.setChallengeState(challenge.distance, DetectionStatus.NONE)
            scheduleNoFaceTimeout()
        } else {
            cancelNoFaceTimeout()
            view.setChallengeState(challenge.distance, DetectionStatus.DETECT_PENDING)
        }

        if (state == ValidationStatus.PENDING && !valid) {
            val score = calculateScore(currentFace, targetCircle)
            view.drawFaceFrameByScore(currentFace, score)
            // Only challenges after the first arm the per-challenge timeout while the face is off
            // target.
            if (attemptCount > 1) scheduleTimeout()

            view.updateDetectState(DetectionStatus.DETECT_PENDING)
            view.hideFaceCircle()
        } else if (state == ValidationStatus.PENDING && valid) {
            state = ValidationStatus.VERIFY
            scheduleTotalTimeout()

            cancelTimeout()
            view.drawFaceFrameByScore(null)
            view.showVerifyProgress(challenge.distance, challenge.validDuration)
            view.hideFaceFrame()

            view.updateDetectState(DetectionStatus.FACE_VALIDATING)
            view.setChallengeState(challenge.distance, DetectionStatus.FACE_VALIDATING)
            view.showFaceOverlay()
            // On the first challenge, recording starts here along with the overall error
            // countdown.
            if (attemptCount == 1) {
                startTime = System.currentTimeMillis()
                view.startRecording()
                scheduleErrorTimeout()
            }
            // Refreshed on every entry into VERIFY, so sendResult reports the start of the last,
            // successful hold.
            endTime = System.currentTimeMillis()
        } else if (state == ValidationStatus.VERIFY && !valid) {
            state = ValidationStatus.PENDING
            if (attemptCount > 1) scheduleTimeout() else {
                view.resetFrame()
                cancelErrorTimeout()
            }
            cancelTotalTimeout()
            view.hideFaceGuide()

            view.updateDetectState(DetectionStatus.DETECT_PENDING)
        } else if (state == ValidationStatus.VERIFY && valid) {
            view.drawFaceFrameByScore(null)
            view.updateDetectState(DetectionStatus.FACE_VALIDATING)

            view.setChallengeState(challenge.distance, DetectionStatus.FACE_VALIDATING)
        } else if (state == ValidationStatus.ERROR) {
            view.drawFaceFrameByScore(null)
            view.hideFaceFrame()
            view.hideFaceGuide()
            view.updateDetectState(DetectionStatus.TIME_OUT)
            view.setChallengeState(challenge.distance, DetectionStatus.TIME_OUT)
            view.showResult(FaceStage.None)
        } else if (state == ValidationStatus.NO_FACE) {
            view.drawFaceFrameByScore(null)
            view.hideFaceFrame()
            view.hideFaceGuide()
            view.updateDetectState(DetectionStatus.TIME_OUT)
            view.setChallengeState(challenge.distance, DetectionStatus.TIME_OUT)
            view.showResult(FaceStage.None)
        } else if (state == ValidationStatus.COMPLETE) {
            view.drawFaceFrameByScore(null)
            view.hideFaceFrame()
            view.hideFaceGuide()

            view.updateDetectState(DetectionStatus.SUCCESSFUL)
            view.hideFaceCircle()
            view.showSuccessFrame()
            // The success stage differs for the first challenge and for later ones.
            if (attemptCount == 1) {
                view.showResult(FaceStage.ValidatedSuccessFirst)
            } else {
                view.showResult(FaceStage.ValidatedSuccessLast)
            }
        }
    }

    /**
     * Uses settings.totalTimeout as the delay. Because the handler is created only once, the
     * deadline runs from the first hold of the first challenge.
     */
    private fun scheduleErrorTimeout() {
        val duration = selfieSettings.totalTimeout
        errorHandler ?: run { errorHandler = Handler().apply { postDelayed({ onErrorTimeout() }, duration) } }
    }

    /**
     * reset cancels all countdowns and disarms the no-face check before state becomes ERROR, so
     * later ticks show only the error visuals.
     */
    private fun onErrorTimeout() {
        reset()
        state = ValidationStatus.ERROR
        reportTimeoutEvent()
        view.showErrorView()
        cancelErrorTimeout()
    }

    /**
     * Fires 5000 ms after the first tick with no face. Any tick with a face cancels it, so the
     * countdown restarts on the next miss.
     */
    private fun scheduleNoFaceTimeout() {
        if (noFaceTimeoutEnabled) {
            if (noFaceHandler == null) noFaceHandler =
                Handler().apply { postDelayed({ onNoFaceTimeout() }, 5000L) }
        } else {
            return
        }
    }

    /**
     * state is set before reset, which is fine because reset never touches state.
     */
    private fun onNoFaceTimeout() {
        eventLogger.sendMessage("noFaceTimerEvent", LogLevel.WARNING)
        state = ValidationStatus.NO_FACE
        reset()
        reportNoFaceEvent()
        cancelNoFaceTimeout()
    }

    /**
     * Per-challenge limit of challenge.timeout for getting the face on target.
     */
    private fun scheduleTimeout() {
        timeoutHandler ?: run { timeoutHandler = Handler().apply { postDelayed({ onTimeout() }, challenge.timeout) } }
    }

    private fun onTimeout() {
        reset()
        state = ValidationStatus.ERROR
        reportTimeoutEvent()
    }

    private fun scheduleTotalTimeout() {
        completeHandler ?: run { completeHandler = Handler().apply { postDelayed({ onTotalTimeout() }, challenge.validDuration) } }
    }

    /**
     * COMPLETE makes the next tick draw the success visuals; sendResult stamps lastEventTime for
     * the settle delay.
     */
    private fun onTotalTimeout() {
        state = ValidationStatus.COMPLETE
        cancelTotalTimeout()
        sendResult()
    }

    /**
     * Stamping lastEventTime makes the next startChallenge wait errorDuration.
     */
    private fun reportTimeoutEvent() {
        challengeRepository.setVideoMarkersInfo(JSONObject())
        lastEventTime = System.currentTimeMillis()
        view.showTimeoutError()
    }

    private fun reportNoFaceEvent() {
        challengeRepository.setVideoMarkersInfo(JSONObject())
        lastEventTime = System.currentTimeMillis()
        view.showNoFaceError()
    }

    /**
     * Removing all callbacks and nulling the field lets the next schedule call create a fresh
     * countdown.
     */
    private fun cancelErrorTimeout() {
        errorHandler?.removeCallbacksAndMessages(null)
        errorHandler = null
    }

    private fun cancelNoFaceTimeout() {
        noFaceHandler?.removeCallbacksAndMessages(null)
        noFaceHandler = null
    }

    private fun cancelTimeout() {
        timeoutHandler?.removeCallbacksAndMessages(null)
        timeoutHandler = null
    }

    private fun cancelTotalTimeout() {
        completeHandler?.removeCallbacksAndMessages(null)
        completeHandler = null
    }

    /**
     * Picks a guidance hint for a face that is off target. With target (200, 300, 100), box factor
     * 0.1 and radius factor 0.2, boxWidth is 20, boxHeight 30 and boxRadius 20. A face at (150,
     * 320, 90) gives deltaX 210 - 150 = 60 and deltaY 315 - 320 = -5. Its radius lies within
     * 80..120 and 60 > 5 with deltaX positive, so the result is PendingOffRight.
     */
    private fun resolveResult(insideGuide: Boolean, face: CircleRegion, target: CircleRegion): FaceStage {
        val (boxWidth, boxHeight, boxRadius) = floatArrayOf(
            target.centerX * getBoxFactor(),
            target.centerY * getBoxFactor(),
            target.radius * getRadiusFactor()
        )

        val deltaX = (target.centerX + boxWidth/2) - face.centerX
        val deltaY = (target.centerY + boxHeight/2) - face.centerY

        val isInsideLeftRight = abs(deltaX)
        val isInsideUpDown = abs(deltaY)

        // Direction hints apply only when the face radius is within the band; otherwise size
        // decides between too close and too far.
        val isInsideBox = target.radius - boxRadius <= face.radius && face.radius <= target.radius + boxRadius

        // Order matters: validity wins first, then the no-face sentinel, then direction by the
        // larger axis gap. Equal gaps fall through to the size checks.
        return when {
            insideGuide -> FaceStage.Validation
            face.radius == 5000f -> FaceStage.PendingNoFace
            (isInsideBox) && isInsideLeftRight > isInsideUpDown && deltaX < 0 -> FaceStage.PendingOffLeft
            (isInsideBox) && isInsideLeftRight > isInsideUpDown && deltaX > 0 -> FaceStage.PendingOffRight
            (isInsideBox) && isInsideUpDown > isInsideLeftRight && deltaY < 0 -> FaceStage.PendingOffDown
            (isInsideBox) && isInsideUpDown > isInsideLeftRight && deltaY > 0 -> FaceStage.PendingOffUp
            face.radius > target.radius -> FaceStage.PendingTooClose
            face.radius < target.radius -> FaceStage.PendingTooFar
            else -> FaceStage.PendingNoFace
        }
    }

    /**
     * The horizontal and vertical tolerances scale with the target's center coordinates, not its
     * radius. With the target above, a face at (190, 310, 110) lies within x 180..220, y 270..330
     * and radius 80..120, so it is valid.
     */
    private fun isFaceInTarget(face: CircleRegion, target: CircleRegion): Boolean {
        val (boxWidth, boxHeight, boxRadius) = floatArrayOf(
            target.centerX * getBoxFactor(),
            target.centerY * getBoxFactor(),
            target.radius * getRadiusFactor()
        )

        val isInsideLeftRight = (target.centerX - boxWidth) <= face.centerX && face.centerX <= (target.centerX + boxWidth)
        val isInsideUpDown = (target.centerY - boxHeight) <= face.centerY && face.centerY <= (target.centerY + boxHeight)
        val isInsideBox = (target.radius - boxRadius) <= face.radius && face.radius <= (target.radius + boxRadius)

        return isInsideLeftRight && isInsideUpDown && isInsideBox
    }

    /**
     * Offsets are measured from recording start. If recording started at 1000, the last hold began
     * at 1600 and completion is at 2600, then ts_start is 600 and ts_end is 1600.
     */
    private fun sendResult() {
        val obj = JSONObject()
        obj.put("challenge_id", challenge.id)
        obj.put("ts_start", endTime - startTime)
        obj.put("ts_end", System.currentTimeMillis() - startTime)
        challengeRepository.setVideoMarkersInfo(obj)
        view.finishRecording()
        lastEventTime = System.currentTimeMillis()
    }

    /**
     * Picks a settle delay by state: errorDuration after an error or no-face, startSuccessDuration
     * right after the first challenge, and fixedDuration otherwise. With lastEventTime 10000, now
     * 10300 and delay 1000, the callback is posted after 700 ms.
     */
    private fun runAfterDelay(callback: () -> Unit) {
        val currentDelay = System.currentTimeMillis() - lastEventTime
        val delay = if(state == ValidationStatus.ERROR) {
            selfieSettings.errorDuration
        } else if (state == ValidationStatus.NO_FACE) {
            selfieSettings.errorDuration
        } else {
            if (attemptCount == 1) selfieSettings.startSuccessDuration else selfieSettings.fixedDuration
        }
        if (lastEventTime == 0L || currentDelay >= delay) {
            callback()
        } else {
            delayManager.postDelayed(delay - currentDelay) { callback() }
        }
    }

    /**
     * Everything is deferred through runAfterDelay, so attemptCount is still the finished
     * challenge's count when the delay is chosen.
     */
    internal fun startChallenge(fvChallenge: FVChallenge, newTargetCircle: CircleRegion) {
        runAfterDelay {
            this.challenge = fvChallenge
            // The first challenge after a reset gets 1 here, which enables the first-attempt
            // recording path.
            this.attemptCount++
            state = ValidationStatus.PENDING
            this.targetCircle = newTargetCircle
            noFaceTimeoutEnabled = true
            view.setChallengeState(challenge.distance, DetectionStatus.DETECT_PENDING)
            view.showPrompt(challenge.distance)
            view.setSelfieAnimationSize(newTargetCircle.radius.toInt())
            view.clearOverlay()
            cancelTimeout()
            cancelTotalTimeout()
            startTimer()
        }
    }

    /**
     * processFrame reads the latest value on its next tick.
     */
    internal fun setCurrentFace(face: CircleRegion?) {
        // A radius of 5000 marks a frame without a detected face.
        currentFace = face ?: CircleRegion(0F, 0F, 5000F)
    }

    /**
     * Must be called before start, since every tick reads these lateinit settings.
     */
    internal fun setSelfieSettings(settings: SelfieSettings) {

        selfieSettings = settings
    }
}
