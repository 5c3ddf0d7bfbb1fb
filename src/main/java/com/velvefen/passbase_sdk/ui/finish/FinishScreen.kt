/*
 * Final screen of the flow: it plays a congratulation animation, shows a progress bar and ends the
 * flow by timer or button. onCreate reads the finishFlow extra and builds a FinishPresenter on
 * this activity's lifecycle. On ON_CREATE the presenter calls back into this class to set the
 * progress, the action button and the customization. When finishFlow is true it also calls
 * onCancel, which schedules router.finish, and onError, which hides the chrome and shows a
 * message. onComplete always runs last and staggers the entrance of the views.
 */
package com.velvefen.passbase_sdk.ui.finish

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import app.config.store.DocumentAnimation
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import app.config.Animations
import app.config.Layouts
import app.config.RawAnimationResources
import app.config.ResourceIdsGroupA
import app.config.ResourceIdsGroupB
import app.flow.FlowCallbacks
import app.sdk.SdkGlobals
import utils.setClickAction
import utils.animateProgress

class FinishScreen : BaseActivity(), FlowCallbacks {

    private lateinit var presenter: FinishPresenter
    /**
     * Set from the launching intent in onCreate and read later by applyCustomization, so it must
     * be assigned before the presenter's callbacks run.
     */
    private var finishFlow: Boolean = false
    private val lottieThemeBinder by lazy { SdkGlobals.graph.lottieThemeBinder }
    private val delayManager by lazy { SdkGlobals.graph.delayManager }

    private val baseDelay = 1_000L
    /**
     * The title and subtitle start 1,500 ms after launch, 500 ms after the other views; with
     * animDuration they are fully shown at 2,100 ms.
     */
    private val extendedDelay = baseDelay + 500L
    private val animDuration = 600L

    companion object {

        private const val INTENT_KEY_FINISH_EXTRA = "INTENT_KEY_FINISH_EXTRA"

        fun start(context: Context?, finishFlow: Boolean) {
            // A null context is ignored and no screen is launched.
            if (context == null) {
                return
            }
            val intent = Intent(context, FinishScreen::class.java)
            intent.putExtra(INTENT_KEY_FINISH_EXTRA, finishFlow)
            context.startActivity(intent)
        }

    }

    private fun fadeIn(viewId: Int, delay: Long, duration: Long) {
        findViewById<View>(viewId).apply {
            // Alpha is set to 0 at once, so the view stays hidden through the start delay; with
            // delay 1,000 and duration 600 it is fully opaque at 1,600 ms.
            alpha = 0f
            animate()
                .setDuration(duration)
                .alpha(1f)
                .setStartDelay(delay)
                .start()
        }
    }

    override fun onComplete() {
        val animationView: LottieAnimationView = findViewById(ResourceIdsGroupA.congratsDoneAnimation)
        // The themed animation is bound before the slide, and the view is then looked up again for
        // the motion.
        lottieThemeBinder.setAnimationForItem(DocumentAnimation.SCREEN_FINISH, animationView)
        findViewById<LottieAnimationView>(ResourceIdsGroupA.congratsDoneAnimation).apply {
            // The view starts 300 px lower and slides into place between 1,000 and 2,000 ms.
            translationY = 300f
            animate()
                .setDuration(1_000L)
                .translationY(0f)
                .setStartDelay(baseDelay)
                .start()
        }
        // fadeIn changes only alpha, so any view that onError has set INVISIBLE stays hidden after
        // these calls.
        fadeIn(ResourceIdsGroupA.congratsDoneToolbar, baseDelay, animDuration)
        fadeIn(ResourceIdsGroupA.congratsDoneTitle, extendedDelay, animDuration)
        fadeIn(ResourceIdsGroupA.congratsDoneSubtitle, extendedDelay, animDuration)
        fadeIn(ResourceIdsGroupA.congratsDoneAction, baseDelay, animDuration)
        fadeIn(ResourceIdsGroupA.congratsDoneProgress, baseDelay, animDuration)
    }

    override fun onError() {
        // When finishFlow is true this runs before onComplete, so these four views never appear
        // and only the centered title and the animation show.
        findViewById<View>(ResourceIdsGroupA.congratsDoneSubtitle).visibility = View.INVISIBLE
        findViewById<PBToolbarView>(ResourceIdsGroupA.congratsDoneToolbar).visibility = View.INVISIBLE
        findViewById<View>(ResourceIdsGroupA.congratsDoneAction).visibility = View.INVISIBLE
        findViewById<View>(ResourceIdsGroupA.congratsDoneProgress).visibility = View.INVISIBLE

        findViewById<TextView>(ResourceIdsGroupA.congratsDoneTitle).apply {
            gravity = Gravity.CENTER
            setText(ResourceIdsGroupB.finishMessage)
        }

        (findViewById<LottieAnimationView>(ResourceIdsGroupA.congratsDoneAnimation)).apply {
            setAnimation(RawAnimationResources.congratsAnimation)
            playAnimation()
            // A repeat count of 0 means the animation plays through once.
            repeatCount = 0
        }
    }

    override fun setProgressValue(fromValue: Int?, toValue: Int?) {
        logger.logMessage("FinishScreen setProgressValue from " + fromValue + " to " + toValue)
        findViewById<ProgressBar>(ResourceIdsGroupA.congratsDoneProgress).animateProgress(fromValue, toValue)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra counts as false.
        finishFlow = intent.getBooleanExtra(INTENT_KEY_FINISH_EXTRA, false)
        presenter = FinishPresenter(this)
        // An observer added in onCreate receives ON_CREATE once the activity's lifecycle
        // dispatches it, so the callbacks run after this method and expect their views to exist by
        // then.
        presenter.lifecycle = lifecycle
        presenter.bindLifecycle(finishFlow)
    }

    override fun onStart() {
        super.onStart()
        trackScreen()
    }

    override fun applyCustomization() {
        logger.logMessage("FinishScreen setCustomization")
        customizer.applyTo(this)
        findViewById<PBToolbarView>(ResourceIdsGroupA.congratsDoneToolbar).setupLogo(
            SdkGlobals.apiCustomization.logoUrl,
            SdkGlobals.graph.imageLoader,
            SdkGlobals.graph.resourceManager
        )
        // The title is hidden when white labeling is on and shown otherwise.
        findViewById<PBToolbarView>(ResourceIdsGroupA.congratsDoneToolbar).setTitleVisible(SdkGlobals.apiCustomization.whiteLabeling.not())
        // The forward transition is applied only when the screen was opened with finishFlow set.
        if (finishFlow) {
            overridePendingTransition(Animations.forwardEnter, Animations.forwardExit)
        }
    }

    private fun trackScreen() {
        logger.logStartScreen("finish")
    }

    override fun onCancel() {
        // The 3,600 ms delay lets the entrance animations, which end at about 2,100 ms, finish
        // before the flow closes.
        delayManager.postDelayed(3_600L) {
            SdkGlobals.router.finish(null)
        }
    }

    override fun getLayoutId(): Int = Layouts.finishLayout

    override fun setupActionButton() {
        findViewById<View>(ResourceIdsGroupA.congratsDoneAction).setClickAction {
            logger.logMessage("FinishScreen click on congrats done action")
            // Same router.finish(null) path that the onCancel timer uses.
            presenter.resetFlow()
        }
    }

    // Back navigation is blocked on this screen; the press is only logged.
    override fun onBackPressed() {
        logger.logMessage("FinishScreen onBackPressed called")
    }

}
