/*
 * An activity that plays a Lottie animation and serves as the view for AnimationPresenter.
 * onCreate builds the presenter and passes it the activity lifecycle before attach, so that the
 * presenter's ON_CREATE observer can fire. The presenter then calls back into showAnimation,
 * applyCustomization and finally finishAfterDelay. That last call moves the router to its next
 * step at once and closes this activity 500 ms later.
 */
package com.velvefen.passbase_sdk.ui.animation_screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import app.config.Layouts
import app.config.RawAnimationResources
import app.config.Animations
import app.config.ViewIds
import screen.AnimationScreenView
import app.sdk.SdkGlobals
import app.delay.DelayManager

class AnimationScreen : BaseActivity(), AnimationScreenView {
    private lateinit var presenter: AnimationPresenter
    private val delayManager: DelayManager by lazy {
        SdkGlobals.graph.delayManager
    }

    override fun getLayoutId(): Int = Layouts.animationScreen

    override fun finishAfterDelay() {
        // Only the finish is delayed; nextStep runs immediately, so the next screen can open while
        // this one still shows for 500 ms.
        delayManager.postDelayed(500) { finish() }
        SdkGlobals.router.nextStep()
    }

    override fun showAnimation() {
        findViewById<LottieAnimationView>(ViewIds.animationView).setAnimation(RawAnimationResources.screenAnimation)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        logger.logMessage("AnimationScreen current theme is " + SdkGlobals.theme.label)
        presenter = AnimationPresenter(this)
        // Has to come before attach, which registers its observer on this lifecycle.
        presenter.lifecycle = lifecycle
        presenter.attach(this)
        // Sets the forward enter and exit transition for the switch into this activity.
        overridePendingTransition(Animations.forwardEnter, Animations.forwardExit)
    }

    override fun onStart() {
        super.onStart()
        trackScreen()
    }

    override fun applyCustomization() {
        logger.logMessage("AnimationScreen setCustomization")
        customizer.applyTo(this)
    }

    private fun trackScreen() {
        // screen tracking
        logger.logStartScreen("animation")
    }

    companion object {
        fun start(context: Context?) {
            // A null context starts nothing.
            context?.startActivity(Intent(context, AnimationScreen::class.java))
        }
    }
}
