/*
 * Shows a selfie liveness screen: it inflates a layout, passes face landmark data to a
 * SelfieFaceController and draws whatever that controller asks for onto ImageViews, each time
 * using freshly created bitmaps. Face data arrives through setRuntimeData. It becomes a circle
 * around landmark 6 in image coordinates and goes to the presenter. The presenter then calls back
 * into drawing, text and callback methods such as drawFaceFrameByScore, setChallengeState,
 * showVerifyProgress and updateDetectState. Every conversion from image to view coordinates
 * divides by imageSize, which stays 1x1 until setSize is called, so setSize has to come before
 * face data for the scaling to be right.
 */
package com.velvefen.passbase_sdk.ui.liveness_manual.face_detect

import android.animation.Animator
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.graphics.ColorUtils
import app.config.Layouts
import app.config.StringIds
import app.config.ViewIds
import app.model.MFacesData
import app.model.SelfieSettings
import app.model.ValidationParams
import app.sdk.SdkGlobals
import com.airbnb.lottie.LottieAnimationView
import face.Face
import face.selfie.CircleRegion
import face.selfie.DetectionStatus
import face.selfie.DistanceLevel
import face.selfie.FVChallenge
import face.selfie.FaceStage
import face.selfie.SelfieEntry
import face.selfie.SelfieFaceController
import face.selfie.SelfieView
import java.io.File
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * The class acts as both the entry point (SelfieEntry) and the drawing target (SelfieView) for the
 * presenter it creates with itself.
 */
internal class FaceDetectView(context: Context, attrs: AttributeSet) :
    FrameLayout(context, attrs), SelfieEntry, SelfieView {

    /**
     * Scales the view up and back three times. The pulsing flag stops a second call from starting
     * another run until the flag is cleared.
     */
    private fun pulseView(view: View) {
        if (pulsing) return
        pulsing = true
        val duration = 100L
        val delay = 50L
        val pause = 100L
        val repeats = 3
        val maxScale = 1.07f
        val minScale = 1f

        // Clears the flag after 4*100 + 100 + 50 = 550 ms.
        delayManager.postDelayed(4 * duration + pause + delay) {
            pulsing = false
        }

        // Each pulse scales up, waits, scales back down, then pauses before the next one
        var startDelay = 0L
        repeat(repeats) {
            ValueAnimator.ofFloat(
                minScale, maxScale
            ).apply {
                this.duration = duration
                addUpdateListener { view.applyScale(it) }
                this.startDelay = startDelay
                start()

                // When the scale-up ends, a separate scale-down animator starts after the 50 ms
                // delay. A pulse therefore takes 100 ms up, a 50 ms hold and 100 ms down.
                addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator?) {
                    }

                    override fun onAnimationEnd(p0: Animator?) {
                        ValueAnimator.ofFloat(
                            maxScale, minScale
                        ).apply {
                            this.duration = duration
                            addUpdateListener { view.applyScale(it) }
                            this.startDelay = delay
                            start()
                        }
                    }

                    override fun onAnimationCancel(p0: Animator?) {
                    }

                    override fun onAnimationRepeat(p0: Animator?) {
                    }

                })
            }

            // Each pulse adds 2*100 + 50 + 100 = 350 ms, so the three pulses start at 0, 350 and
            // 700 ms.
            startDelay += 2 * duration + delay + pause
        }
    }

    /**
     * Applies the animator's current value to both axes, so the view scales evenly around its
     * pivot.
     */
    private fun View.applyScale(it: ValueAnimator) {
        val scale = it.animatedValue as Float
        scaleX = scale
        scaleY = scale
    }

    /**
     * The sweep animator is non-null while a progress sweep runs. showVerifyProgress uses it as a
     * guard, and both hideFaceGuide and the end listener set it back to null.
     */
    private var sweepAnimator: ValueAnimator? = null
    /**
     * While this is true, updateDetectState ignores incoming tags, so an INIT or SUCCESSFUL
     * message stays on screen for its full delay.
     */
    private var stateLocked = false
    private var pulsing = false

    /**
     * These callbacks are set through the setters below and fired when the presenter calls the
     * matching view method. While one is unset, the event is dropped because of the safe call.
     */
    private var onFaceVerify: (() -> Unit)? = null
    private var onTimeout: (() -> Unit)? = null
    private var onTotalTimeout: (() -> Unit)? = null
    private var onNoFaceTimeout: (() -> Unit)? = null
    private var onStartRecord: (() -> Unit)? = null
    private var onStopRecord: (() -> Unit)? = null

    /**
     * Lazy, so the global graph is only read on first use and not during construction.
     */
    private val delayManager by lazy { SdkGlobals.graph.delayManager }
    private val resourceManager by lazy { SdkGlobals.graph.resourceManager }

    /**
     * The overlay tint is white at alpha 200. The resting ring colour is white at alpha 128.
     */
    private val overColor = Color.argb(200, 255, 255, 255)
    private val shallowColor = Color.argb(128, 255, 255, 255)

    private val failColor: Int = Color.rgb(240, 70, 40)
    private val passColor: Int = Color.rgb(0, 160, 100)

    /**
     * Uses a 6 px dash with a 12 px gap. It draws the faint quarter arcs of the face frame.
     */
    private val dashedPaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(6.0F, 12.0F), 0.0F)
        style = Paint.Style.STROKE
        color = shallowColor
        strokeWidth = 10.0F
    }
    /**
     * Its colour is replaced on every drawFaceFrameByScore call with the colour blended from the
     * score.
     */
    private val gradientPaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(200.0F, 200.0F), 0.0F)
        style = Paint.Style.STROKE
        color = COLOR_RED
        strokeWidth = 10.0F
    }
    /**
     * Its colour is replaced on every setChallengeState call with the fail, pass or resting
     * colour.
     */
    private val shallowPaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(6.0F, 12.0F), 0.0F)
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 10.0F
    }
    private var sweepAngle = 0.0f
    /**
     * Zero-length dash intervals leave a solid 6 px stroke for the progress arc.
     */
    private val circlePaint: Paint = Paint().apply {
        pathEffect = DashPathEffect(floatArrayOf(0.0F, 0.0F), 0.0F)
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 6.0F
    }
    /**
     * Built while the view has not been laid out yet, so width and height are 0 and this starts at
     * centre (0,0) with radius 0. Afterwards it keeps the last face circle in image coordinates,
     * which becomes the start point of the next frame animation.
     */
    private val faceCircle = CircleRegion(this.width / 2.0f, this.height / 2.0f, 0.0f)

    private val presenter = SelfieFaceController(this)
    /**
     * Starts at 1x1 so getScaleXY never divides by zero before setSize runs.
     */
    private val imageSize = Point(1, 1)
    private var offset = Point()

    private var currentState: DetectionStatus = DetectionStatus.NONE
    /**
     * Tracks the state whose text was shown last, so the hint text is only rewritten on a change.
     */
    private var lastState: DetectionStatus = currentState
    /**
     * Holds the states whose hint has already pulsed once. clearOverlay empties it so those hints
     * pulse again.
     */
    private val shownHints: MutableList<DetectionStatus> = mutableListOf()

    init {
        inflateLayout(context)
    }

    /**
     * The presenter is started here, during construction, before any callback or setting has been
     * supplied.
     */
    private fun inflateLayout(context: Context) {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(Layouts.faceDetectLayout, this, true)
        presenter.start()
    }

    /**
     * Gives view pixels per image pixel on each axis. For example, a 1080x1920 view over a
     * 720x1280 image gives (1.5, 1.5).
     */
    private fun getScaleXY() =
        PointF(
            width.toFloat() / imageSize.x,
            height.toFloat() / imageSize.y
        )

    /**
     * Only the first face is used. With no face, or no landmark 6, the presenter receives null.
     * The centre stays unmirrored in image coordinates; mirroring happens when drawing.
     */
    private fun setFace(faces: MFacesData) {
        val faceData = faces.faces?.firstOrNull()
        if (faceData != null) {
            val noseBase = faceData.getLandmark(6)?.position
            if (noseBase != null) {
                val circle = CircleRegion(
                    noseBase.x,
                    noseBase.y,
                    computeFaceRadius(faceData)
                )
                presenter.setCurrentFace(circle)
                return
            }
        }
        presenter.setCurrentFace(null)
    }

    /**
     * A missing landmark falls back to (0,0). Mirroring x about the image width keeps distances
     * the same. Example: eyes at (300,400) and (420,400), nose at (360,460). Eye distance is 120
     * and each side is about 84.85, so the radius is (84.85 + 96) * 1.4 ≈ 253.2.
     */
    private fun computeFaceRadius(faceData: Face): Float {
        val leftEye = (faceData.getLandmark(4)?.position
            ?: PointF(0.0f, 0.0f))
        val rightEye = (faceData.getLandmark(10)?.position
            ?: PointF(0.0f, 0.0f))
        val nose = (faceData.getLandmark(6)?.position ?: PointF(
            0.0f,
            0.0f
        ))
        val leftEyeMirrored = PointF(imageSize.x - leftEye.x, leftEye.y)
        val rightEyeMirrored = PointF(imageSize.x - rightEye.x, rightEye.y)
        val noseMirrored = PointF(imageSize.x - nose.x, nose.y)
        val sideDistance = (distance(leftEyeMirrored, noseMirrored) + distance(rightEyeMirrored, noseMirrored)) / 2
        val eyeDistance = distance(leftEyeMirrored, rightEyeMirrored)
        return ((sideDistance + eyeDistance * 0.8) * 1.4).toFloat()
    }

    /**
     * Plain Euclidean distance between the two points.
     */
    private fun distance(p1: PointF, p2: PointF): Float =
        sqrt((p2.x - p1.x).toDouble().pow(2.0).toFloat() + (p2.y - p1.y).toDouble().pow(2.0).toFloat())

    override fun stop() {
        presenter.stop()
    }

    override fun startRecording() {
        onStartRecord?.invoke()
    }

    override fun finishRecording() {
        onFaceVerify?.invoke()
    }


    /**
     * Shows the animation and fades it from 0 to half opacity over 200 ms.
     */
    override fun showFaceOverlay() {
        findViewById<LottieAnimationView>(ViewIds.selfie_animation).apply {
            alpha = 0f
            animate().setDuration(200).alpha(0.5f).start()
            visibility = View.VISIBLE
        }
    }

    override fun hideFaceCircle() {
        findViewById<LottieAnimationView>(ViewIds.selfie_animation).apply {
            visibility = View.GONE
        }
    }

    /**
     * Cancelling ends the sweep, and its end listener pushes a cleared frame. Setting the image to
     * null afterwards removes even that. Resetting the field lets a later showVerifyProgress start
     * a new sweep.
     */
    override fun hideFaceGuide() {
        sweepAnimator?.cancel()
        sweepAnimator = null
        findViewById<ImageView>(ViewIds.progress_image).setImageBitmap(null)
    }

    override fun hideFaceFrame() {
        findViewById<ImageView>(ViewIds.face_frame_image).also {
            findViewById<ImageView>(ViewIds.face_frame_image).setImageBitmap(null)
        }
    }

    /**
     * Only forgets which hints have pulsed. No drawn bitmap is touched.
     */
    override fun clearOverlay() {
        shownHints.clear()
    }

    override fun setOnFaceVerify(action: () -> Unit) {
        onFaceVerify = action
    }

    override fun setOnNoFaceTimeout(action: () -> Unit) {
        onNoFaceTimeout = action
    }

    override fun setOnTimeout(action: () -> Unit) {
        onTimeout = action
    }

    override fun setOnTotalTimeout(action: () -> Unit) {
        onTotalTimeout = action
    }

    /**
     * Decodes the file on the calling thread. If decoding fails, BitmapFactory returns null and
     * the image is cleared.
     */
    fun setFakeFace(file: File) {
        findViewById<ImageView>(ViewIds.fake_face_image).apply {
            visibility = View.VISIBLE
            setImageBitmap(BitmapFactory.decodeFile(file.path))
        }
    }

    override fun resetFrame() {
        onStopRecord?.invoke()
    }

    /**
     * A challenge that does not parse ends the flow through the router. Otherwise the point is
     * taken as fractions of the image size. Example: a 720x1280 image with factor 0.8 and point
     * (0.5, 0.4) gives radius 288 at (360, 512).
     */
    override fun setChallenge(params: ValidationParams, value: String?) {
        val challenge = FVChallenge.parse(params, value)
        if (challenge == null) {
            SdkGlobals.router.finish(true)
            return
        }
        val radius = imageSize.x / 2.0f * presenter.getToleranceFactor(challenge.distance)
        val center = presenter.getChallengePoint(challenge).run {
            PointF(imageSize.x * x, imageSize.y * y)
        }
        val circle = CircleRegion(center.x, center.y, radius)
        presenter.startChallenge(challenge, circle)
    }

    /**
     * The arguments come as height then width but are stored as (width, height).
     */
    override fun setSize(imageHeight: Int, imageWidth: Int) {
        imageSize.set(imageWidth, imageHeight)
    }

    override fun setSelfieSettings(settings: SelfieSettings) {
        presenter.setSelfieSettings(settings)
    }

    override fun setStartRecordCallback(action: () -> Unit) {
        onStartRecord = action
    }

    override fun setStopRecordCallback(action: () -> Unit) {
        onStopRecord = action
    }

    override fun reset() {
        presenter.reset()
    }

    override fun showErrorView() {
        onTotalTimeout?.invoke()
    }

    override fun showNoFaceError() {
        onNoFaceTimeout?.invoke()
    }

    override fun showSuccessFrame() {
        findViewById<ImageView>(ViewIds.challenge_frame_image).also {
            findViewById<ImageView>(ViewIds.challenge_frame_image)
                .setImageBitmap(null)
        }
    }

    override fun showTimeoutError() {
        onTimeout?.invoke()
    }

    /**
     * Example: 100 dp at density 3 gives 0.8 * 100 * 2 * 3 = 480 px for both sides.
     */
    override fun setSelfieAnimationSize(sizeDp: Int) {
        findViewById<LottieAnimationView>(ViewIds.selfie_animation).apply {
            val size = (0.8 * sizeDp * 2 * resources.displayMetrics.density).toInt()
            layoutParams.width = size
            layoutParams.height = size
        }
    }

    /**
     * While locked, the tag is ignored and the current state is redrawn. INIT and SUCCESSFUL lock
     * the state for 2000 ms and then fall back to DETECT_PENDING.
     */
    override fun updateDetectState(tag: DetectionStatus) {
        if (!stateLocked) currentState = tag
        val text = when (currentState) {
            DetectionStatus.NONE -> ""
            DetectionStatus.INIT -> resourceManager.getString(context, StringIds.detect_initialization)
            DetectionStatus.DETECT_PENDING -> resourceManager.getString(
                context,
                StringIds.state_detect_pending
            )
            DetectionStatus.FACE_VALIDATING -> resourceManager.getString(
                context,
                StringIds.state_face_validating
            )
            DetectionStatus.TIME_OUT -> resourceManager.getString(
                context,
                StringIds.state_time_out
            )
            DetectionStatus.SUCCESSFUL -> resourceManager.getString(
                context,
                StringIds.state_successful
            )
        }
        val shouldAnim =
            currentState == DetectionStatus.INIT || currentState == DetectionStatus.SUCCESSFUL

        val animDelay = when (currentState) {
            DetectionStatus.SUCCESSFUL,
            DetectionStatus.INIT -> 2000L
            else -> 1000L
        }

        // The lock is taken only once, so repeated INIT calls during the lock do not queue more
        // unlocks.
        if (shouldAnim && !stateLocked) {
            stateLocked = true
            delayManager.postDelayed(animDelay) {
                stateLocked = false
                updateDetectState(DetectionStatus.DETECT_PENDING)
            }
        }

        if (lastState != currentState) {
            findViewById<TextView>(ViewIds.hint_top_text).text = text
            // The first time a state is shown, its text pulses 500 ms later. Later returns to that
            // state only change the text.
            if (!shownHints.contains(currentState)) {
                delayManager.postDelayed(500) {
                    pulseView(findViewById<TextView>(ViewIds.hint_top_text))
                }
                shownHints.add(currentState)
            }
            lastState = currentState
        }
    }

    /**
     * Redraws the challenge ring as a new bitmap. The background ring starts at 269°, which is
     * near the top because Android angles run clockwise from 3 o'clock, and sweeps 359°. The
     * foreground ring is red for NONE and TIME_OUT and green otherwise.
     */
    override fun setChallengeState(fvDistance: DistanceLevel, challengeState: DetectionStatus) {
        val color = when (challengeState) {
            DetectionStatus.NONE -> Color.RED
            DetectionStatus.TIME_OUT -> Color.RED
            else -> COLOR_GREEN
        }

        // Pending, successful and initialising states draw the foreground as four separated
        // quarters; all others draw a full circle.
        val dash = (challengeState == DetectionStatus.DETECT_PENDING
                || challengeState == DetectionStatus.SUCCESSFUL
                || challengeState == DetectionStatus.INIT)

        val p = Paint()
        p.style = Paint.Style.STROKE
        p.color = color
        p.strokeWidth = 10.0f
        val radius = computeScaledRadius(fvDistance)
        val pathColor = when (challengeState) {
            DetectionStatus.TIME_OUT -> failColor
            DetectionStatus.SUCCESSFUL -> passColor
            else -> shallowColor
        }
        shallowPaint.color = pathColor
        val bitmap = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val scaledRegion = CircleRegion(this.width / 2f, this.height / 2f, radius)

        canvas.drawArc(scaledRegion.toRectF(), 269f, 359f, false, shallowPaint)

        if (dash) {
            // Four 45° arcs starting at 45°, 135°, 225° and 315° leave 45° gaps between them.
            canvas.drawArc(scaledRegion.toRectF(), 45f, 45f, false, p)
            canvas.drawArc(scaledRegion.toRectF(), 135f, 45f, false, p)
            canvas.drawArc(scaledRegion.toRectF(), 225f, 45f, false, p)
            canvas.drawArc(scaledRegion.toRectF(), 315f, 45f, false, p)
        } else {
            canvas.drawArc(scaledRegion.toRectF(), 0f, 360f, false, p)
        }
        findViewById<ImageView>(ViewIds.challenge_frame_image).setImageBitmap(bitmap)
    }

    /**
     * Maps each stage to its localised message. None clears the text.
     */
    override fun showResult(tag: FaceStage) {
        val message = when (tag) {
            FaceStage.None -> ""
            FaceStage.Initialization -> resourceManager.getString(
                context,
                StringIds.detect_initialization
            )
            FaceStage.PendingTooClose -> resourceManager.getString(
                context,
                StringIds.detect_too_close
            )
            FaceStage.PendingTooFar -> resourceManager.getString(
                context,
                StringIds.detect_too_far
            )
            FaceStage.PendingOffLeft -> resourceManager.getString(
                context,
                StringIds.detect_off_left
            )
            FaceStage.PendingOffRight -> resourceManager.getString(
                context,
                StringIds.detect_off_right
            )
            FaceStage.PendingOffUp -> resourceManager.getString(
                context,
                StringIds.detect_off_up
            )
            FaceStage.PendingOffDown -> resourceManager.getString(
                context,
                StringIds.detect_off_down
            )
            FaceStage.PendingNoFace -> resourceManager.getString(
                context,
                StringIds.detect_no_face
            )
            FaceStage.Validation -> resourceManager.getString(
                context,
                StringIds.detect_validation
            )
            FaceStage.ValidatedSuccessFirst -> resourceManager.getString(
                context,
                StringIds.detect_success_first
            )
            FaceStage.ValidatedSuccessLast -> resourceManager.getString(
                context,
                StringIds.detect_success_last
            )
        }
        findViewById<TextView>(ViewIds.result_text).text = message
    }

    /**
     * Animates the frame from the previous face circle to the new one and colours it by score.
     * Before layout, width and height are 0, no bitmap exists and only the colour is updated. A
     * null face clears the frame.
     */
    override fun drawFaceFrameByScore(face: CircleRegion?, percentage: Int?) {
        val percent = percentage ?: 0
        var bitmap: Bitmap? = null
        if (bitmap == null && width > 0 && height > 0) {
            bitmap = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888)
        }
        if (face == null) {
            findViewById<ImageView>(ViewIds.face_frame_image).setImageBitmap(null)
            return
        }
        // Both circles are scaled from image to view pixels. The radius uses the x factor only.
        val scaledStart = CircleRegion(
            faceCircle.centerX,
            faceCircle.centerY,
            faceCircle.radius
        ).also {
            it.centerX *= getScaleXY().x
            it.centerY *= getScaleXY().y
            it.radius *= getScaleXY().x
        }
        val scaledEnd = CircleRegion(face.centerX, face.centerY, face.radius).also {
            it.centerX *= getScaleXY().x
            it.centerY *= getScaleXY().y
            it.radius *= getScaleXY().x
        }

        // A radius of 0 on the stored circle, which is true on the first call, or 5000 on either
        // circle skips the animation. The new face is still stored below as the next start point.
        if (faceCircle.radius == 5000f || face.radius == 5000f || faceCircle.radius == 0f) {
            bitmap = null
            findViewById<ImageView>(ViewIds.face_frame_image).setImageBitmap(null)
        }
        faceCircle.copyFrom(face)
        var alpha = 0f
        var start = COLOR_RED
        var end = COLOR_RED
        // Blend between the two colour stops surrounding the current percentage
        for (i in COLOR_STOPS.indices) {
            if (i > 0) {
                val s0 = COLOR_STOPS[i - 1]
                val s1 = COLOR_STOPS[i]
                if (percent >= s0.first && percent <= s1.first) {
                    val scale = 100 - (s1.first - percent) / (s1.first - s0.first) * 100
                    alpha = scale
                    start = s0.second
                    end = s1.second
                }
            }
        }
        val blendedColor = ColorUtils.blendARGB(start, end, alpha / 100)
        gradientPaint.color = blendedColor
        if (bitmap != null) {
            val frame: Bitmap = bitmap
            val canvas = Canvas(frame)
            // Over 80 ms, every frame clears and redraws the same canvas and bitmap.
            ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("x", scaledStart.centerX, scaledEnd.centerX),
                PropertyValuesHolder.ofFloat("y", scaledStart.centerY, scaledEnd.centerY),
                PropertyValuesHolder.ofFloat("r", scaledStart.radius, scaledEnd.radius)
            ).apply {
                duration = 80L
                addUpdateListener {
                    drawAnimatedFrame(canvas, this@FaceDetectView, frame, this)
                }
                start()
            }
        }
    }

    /**
     * Covers the view with translucent white and punches a transparent hole using CLEAR. The hole
     * is 15 px wider than the challenge radius.
     */
    override fun showPrompt(fvDistance: DistanceLevel) {
        val radius = 15 + computeScaledRadius(fvDistance)
        val overlay = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888)
        val overlayCanvas = Canvas(overlay)
        overlayCanvas.drawColor(overColor)
        val clearPaint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            style = Paint.Style.FILL
            color = Color.WHITE
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
        overlayCanvas.drawCircle(
            width / 2.0f,
            height / 2.0f,
            radius,
            clearPaint
        )
        findViewById<ImageView>(ViewIds.overlay_image).setImageBitmap(overlay)
    }

    /**
     * sweepAngle is reset even when the call returns early because a sweep is already running. The
     * arc sits 16 px inside the challenge radius and grows from 269° by up to 359° over the given
     * duration.
     */
    override fun showVerifyProgress(fvDistance: DistanceLevel, duration: Long) {
        sweepAngle = 0f
        if (sweepAnimator != null) {
            return
        }
        val frame = Bitmap.createBitmap(width + 1, height + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(frame)
        val circleRadius = computeScaledRadius(fvDistance) - 16.0f
        val region = CircleRegion(this.width / 2.0f, this.height / 2.0f, circleRadius)
        sweepAnimator = ValueAnimator.ofFloat(0.0f, 359.0f).apply {
            interpolator = LinearInterpolator()
            this.duration = duration
            addUpdateListener { _ ->
                drawProgressFrame(this, this@FaceDetectView, canvas, region, frame, this)
            }
            addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(p0: Animator?) {
                }

                // After a completed or cancelled sweep, the frame is wiped and shown empty, and
                // the field is cleared so the next call starts fresh.
                override fun onAnimationEnd(p0: Animator?) {
                    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
                    findViewById<ImageView>(ViewIds.progress_image).setImageBitmap(frame)
                    sweepAnimator?.cancel()
                    sweepAnimator = null
                }

                override fun onAnimationCancel(p0: Animator?) {
                }

                override fun onAnimationStart(p0: Animator?) {
                }
            })
            start()
        }
    }

    /**
     * The x centre is mirrored for the selfie camera. Faint dashed quarters and score-coloured
     * quarters alternate in 45° steps around the full ring; the start at 360° equals 0°.
     */
    private fun drawAnimatedFrame(
        canvas: Canvas,
        view: FaceDetectView,
        bitmap: Bitmap,
        animator: ValueAnimator
    ) {
        val positionX = animator.getAnimatedValue("x") as Float
        val positionY = animator.getAnimatedValue("y") as Float
        val circleRadius = animator.getAnimatedValue("r") as Float
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val region = CircleRegion(positionX, positionY, circleRadius).also {
            // Flip horizontal center for selfie
            it.centerX = view.width - it.centerX
        }
        val circle = region.toRectF()
        canvas.drawArc(circle, 45f, 45f, false, view.dashedPaint)
        canvas.drawArc(circle, 135f, 45f, false, view.dashedPaint)
        canvas.drawArc(circle, 225f, 45f, false, view.dashedPaint)
        canvas.drawArc(circle, 315f, 45f, false, view.dashedPaint)
        canvas.drawArc(circle, 90f, 45f, false, view.gradientPaint)
        canvas.drawArc(circle, 180f, 45f, false, view.gradientPaint)
        canvas.drawArc(circle, 270f, 45f, false, view.gradientPaint)
        canvas.drawArc(circle, 360f, 45f, false, view.gradientPaint)
        view.findViewById<ImageView>(ViewIds.face_frame_image).setImageBitmap(bitmap)
    }

    /**
     * The canvas is not cleared, so each longer arc is drawn over the previous one.
     */
    private fun drawProgressFrame(
        animator: ValueAnimator,
        view: FaceDetectView,
        canvas: Canvas,
        region: CircleRegion,
        frame: Bitmap,
        updatedAnimator: ValueAnimator
    ) {
        val angle = animator.animatedValue as Float
        view.sweepAngle = angle
        canvas.drawArc(region.toRectF(), 269f, angle, false, circlePaint)
        view.findViewById<ImageView>(ViewIds.progress_image).setImageBitmap(frame)
    }

    /**
     * Example: an image 720 wide, factor 0.8 and a view 1080 wide give 360 * 0.8 * 1.5 = 432 px.
     */
    private fun computeScaledRadius(fvDistance: DistanceLevel) =
        imageSize.x / 2.0f * presenter.getToleranceFactor(fvDistance) * getScaleXY().x


    /**
     * This is the per-frame entry point for face detection results.
     */
    override fun setRuntimeData(faces: MFacesData) {
        setFace(faces)
    }

    companion object {
        private val COLOR_GREEN = Color.rgb(0, 148, 101)
        private val COLOR_YELLOW = Color.rgb(255, 255, 0)
        private val COLOR_ORANGE = Color.rgb(255, 128, 0)
        private val COLOR_RED = Color.rgb(255, 0, 0)
        /**
         * Scores up to 65 stay red. Colours then blend red to orange up to 72, orange to yellow up
         * to 80 and yellow to green up to 93, and stay green up to 100.
         */
        private val COLOR_STOPS = listOf(
            Pair(0f, COLOR_RED),
            Pair(65f, COLOR_RED),
            Pair(72f, COLOR_ORANGE),
            Pair(80f, COLOR_YELLOW),
            Pair(93f, COLOR_GREEN),
            Pair(100f, COLOR_GREEN)
        )
    }
}
