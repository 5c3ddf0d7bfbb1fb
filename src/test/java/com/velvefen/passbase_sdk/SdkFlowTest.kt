package com.velvefen.passbase_sdk

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.config.ResourceIdsGroupA
import app.host.HostPresenter
import app.router.VerificationSteps
import app.sdk.ApiCustomization
import app.sdk.SdkGlobals
import app.sdk.SessionConfig
import com.solvidor.otostop.AppStart
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen
import com.velvefen.passbase_sdk.ui.error.ErrorScreen
import com.velvefen.passbase_sdk.ui.finish.FinishScreen
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import otostop.testing.TestServer
import otostop.testing.awaitMain
import java.time.Duration

/**
 * The SDK as the host app uses it: the app starts (graph built by PBInitProvider), the host stand-in
 * sets the SDK up against the local server stand-in, and results come back to the host's listener.
 */
@RunWith(RobolectricTestRunner::class)
class SdkFlowTest {

    private lateinit var host: Activity

    @Before
    fun startApp() {
        HostPresenter.setPendingResult(null)
        SdkGlobals.sessionConfig = SessionConfig()
        SdkGlobals.apiCustomization = ApiCustomization()
        TestServer.start()
        System.setProperty("otostop.apiKey", TestServer.apiKey)
        host = AppStart.launcher()
        // the served settings are loaded and applied (button state, steps)
        awaitMain { HostPresenter.getPendingResult() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @After
    fun stopServer() {
        System.clearProperty("otostop.apiKey")
        TestServer.stop()
    }

    private fun verifyButton() = AppStart.verifyButton(host)

    // the host shows each result in the text below its button
    private fun results(): String = ((verifyButton().parent as ViewGroup).getChildAt(1) as TextView).text.toString()

    private fun <T : Activity> opened(type: Class<T>): T {
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(type.name, intent?.component?.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun buttonShowsColouredAndEnabledBySettings() {
        val button = verifyButton()
        assertTrue(button.isEnabled)
        val card = button.findViewById<CardView>(ResourceIdsGroupA.button_card)
        // settings.json: "button_color": "mint"
        assertEquals(Color.rgb(33, 196, 190), card.cardBackgroundColor.defaultColor)
    }

    @Test
    fun clickOpensLoadingScreenWhichOpensFirstStep() {
        // an earlier verification was closed: the Router has no steps left, the loading screen loads them
        SdkGlobals.router.finish(true)
        assertTrue(SdkGlobals.router.isStepsEmpty())
        verifyButton().performClick()
        assertTrue(results(), results().endsWith("onStart\n"))
        opened(AnimationScreen::class.java)
        // the loading screen loads the settings from the server, then stays 3 s before the first step
        awaitMain {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            shadowOf(host).peekNextStartedActivity()
        }
        opened(StartScreen::class.java)
        assertTrue(SdkGlobals.router.hasLiveness())
    }

    @Test
    fun finishedVerificationReachesHost() {
        SdkGlobals.sessionConfig.identityAccessKey = "key-42"
        SdkGlobals.router.updateSteps(VerificationSteps(), false, "uploading")
        val finish = opened(FinishScreen::class.java)
        finish.findViewById<View>(ResourceIdsGroupA.congratsDoneAction).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertTrue(results(), results().contains("onSubmitted key-42"))
    }

    @Test
    fun closedVerificationReachesHost() {
        SdkGlobals.router.startCloseConfirmation()
        val close = opened(CloseConfirmationScreen::class.java)
        close.findViewById<View>(ResourceIdsGroupA.closeConfirmationAction).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(results(), results().contains("onError CANCELLED_BY_USER"))
    }

    @Test
    fun failedVerificationReachesHost() {
        SdkGlobals.router.showError(true, null)
        val error = opened(ErrorScreen::class.java)
        error.onBackPressed()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(results(), results().contains("onError BIOMETRIC_AUTHENTICATION_FAILED"))
    }
}
