/*
 * Shows a loading animation while the SDK's settings and user status are fetched, then moves the
 * router on to its next step. attach first cancels pending delayed work, then registers a
 * lifecycle observer. On ON_CREATE that observer stores the context, asks the view to show the
 * animation and apply customization, and starts the flow. If the router has no steps yet, settings
 * are loaded and applied, fonts are downloaded and the session user is checked. A failed settings
 * load leaves empty steps and finishes the router after 3000 ms. lifecycle must be set before
 * attach, or the flow never starts.
 */
package com.velvefen.passbase_sdk.ui.animation_screen

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import callback.ChallengeCallback
import screen.AnimationScreenView
import app.sdk.SdkGlobals
import app.delay.DelayManager
import app.router.VerificationSteps

class AnimationPresenter(private val screenView: AnimationScreenView) {

  private val customizer by lazy { SdkGlobals.graph.customizer }
  private val settingsRepository by lazy { SdkGlobals.graph.settingsRepository }
  private val userRepository by lazy { SdkGlobals.graph.userRepository }
  private val configParser by lazy { SdkGlobals.graph.configParser }
  private val verificationEventLogger by lazy { SdkGlobals.graph.eventLogger }
  private val livenessManualNavigator by lazy { SdkGlobals.graph.livenessManualNavigator }
  private var context: Context? = null
  private val delayManager: DelayManager by lazy { SdkGlobals.graph.delayManager }

  var lifecycle: Lifecycle? = null

  fun attach(context: Context) {
    // Drops delayed tasks still queued on the shared delay manager so that none of them fires
    // while this screen's flow runs.
    delayManager.cancel()

    // The safe call means a null lifecycle adds no observer, so start and the whole verification
    // flow are silently skipped.
    lifecycle?.addObserver(object : LifecycleObserver {

      @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
      fun start() {
        this@AnimationPresenter.context = context
        screenView.showAnimation()
        screenView.applyCustomization()
        runVerificationFlow()
      }


      @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
      fun destroy() {}
    })
  }

  private fun verifySession() {
    // Without an email there is no user to look up, so the steps stay as they are and only the
    // delayed route runs.
    if (SdkGlobals.sessionConfig.email.isNullOrEmpty()) {
      sendToRoute()
    } else {
      userRepository.getUser(
        SdkGlobals.sessionConfig.email!!,
        ChallengeCallback { response, success, status ->
          if (success) {
            val steps = configParser.parseVerificationSteps(response)
            val canBeAuthenticated = configParser.canBeAuthenticated(response)
            SdkGlobals.router.updateStepsByReAuth(steps, canBeAuthenticated)
            livenessManualNavigator.setFallbackEnabled(canBeAuthenticated)
          }
          // Runs whether or not the lookup succeeded, so a failed lookup still advances using the
          // steps already held by the router.
          sendToRoute()
        })
    }
  }

  private fun runVerificationFlow() {
    // Non-empty steps mean settings were loaded earlier, so the settings request is skipped and
    // only fonts and the session check run.
    if (SdkGlobals.router.isStepsEmpty()) {
      settingsRepository.getFirstSettings(ChallengeCallback { response, success, status ->
        if (success) {
          verificationEventLogger.setSessionInfo(configParser.parseEnvironment(response))
          SdkGlobals.apiCustomization.updateFrom(configParser.parseCustomization(response))
          SdkGlobals.router.initSteps(configParser.parseVerificationSteps(response))
          customizer.applySdkSettings()
          downloadFontsThen { verifySession() }
        } else {
          // Empty steps give the router a defined state before it is finished 3000 ms later; the
          // user check never runs on this path.
          SdkGlobals.router.initSteps(VerificationSteps())
          delayManager.postDelayed(3000) {
            SdkGlobals.router.finish(true)
          }
        }
      })
    } else {
      downloadFontsThen { verifySession() }
    }
  }

  private fun downloadFontsThen(block: () -> Unit) {
    // block runs only from the download callback, so verifySession always waits until the font
    // download reports back.
    customizer.downloadFonts(SdkGlobals.apiCustomization.fontAssets) {
      block()
    }
  }

  private fun sendToRoute() {
    // Keeps the animation visible for 3000 ms before the view is told to finish and advance.
    delayManager.postDelayed(3000) {
      screenView.finishAfterDelay()
    }
  }

}
