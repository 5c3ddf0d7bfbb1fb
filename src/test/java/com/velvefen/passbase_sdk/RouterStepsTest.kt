/*
 * Drives Router against a plain Activity host and reads which screen each step opens from the
 * activities Robolectric records as started. Steps are given as a map from name to document types.
 * The tests cover ordering, skipping, reusable documents, progress, going back, updates after the
 * end, a pending error and the API URL read by start().
 */
package com.velvefen.passbase_sdk

import android.app.Activity
import app.model.CaptureRequirement
import app.router.Router
import app.router.VerificationSteps
import app.sdk.SdkGlobals
import app.sdk.SessionConfig
import com.solvidor.otostop.AppStart
import android.content.Context
import com.velvefen.passbase_sdk.ui.animation_screen.AnimationScreen
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen
import com.velvefen.passbase_sdk.ui.error.ErrorScreen
import com.velvefen.passbase_sdk.ui.finish.FinishScreen
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen
import com.velvefen.passbase_sdk.ui.liveness_check.LivenessScreen
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen
import com.velvefen.passbase_sdk.ui.uploading.UploadingScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import otostop.testing.TestServer

/** The Router's step rules: building, skipping, the reusable check, progress and back. */
@RunWith(RobolectricTestRunner::class)
class RouterStepsTest {

    private lateinit var host: Activity
    private lateinit var router: Router

    /**
     * Providers run first for the SDK's globals. A new SessionConfig keeps an email or URL set by
     * one test from reaching the next.
     */
    @Before
    fun setUp() {
        AppStart.providers()
        SdkGlobals.sessionConfig = SessionConfig()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
        router = Router(host)
    }

    /**
     * Puts entries into stepMap in argument order, each with a mutable copy of its document types.
     */
    private fun steps(vararg step: Pair<String, List<String>>) = VerificationSteps().apply { step.forEach { (name, types) -> stepMap[name] = types.toMutableList() } }

    /** Advances once and names the screen the Router started. */
    private fun next(): String? {
        router.nextStep()
        // nextStartedActivity removes the intent it returns, so each call sees only what this step
        // opened, or null.
        return shadowOf(host).nextStartedActivity?.component?.className
    }

    @Test
    fun buildsStepsInServerOrderWithUploadAndFinish() {
        // The upload and finish screens follow the server's steps without being listed.
        router.initSteps(steps("start" to listOf(), "email" to listOf(), "identity_document_check" to listOf("PASSPORT"), "liveness_check" to listOf()))
        assertEquals(StartScreen::class.java.name, next())
        assertEquals(EmailScreen::class.java.name, next())
        assertEquals(IdentityDocumentScreen::class.java.name, next())
        assertEquals(LivenessScreen::class.java.name, next())
        assertEquals(UploadingScreen::class.java.name, next())
        assertEquals(FinishScreen::class.java.name, next())
    }

    @Test
    fun knownEmailAndEmptyDocumentStepAreSkipped() {
        SdkGlobals.sessionConfig.email = "user@example.com"
        // With an email known, the email step is dropped, and address_verification is dropped
        // because it has no document types.
        router.initSteps(steps("start" to listOf(), "email" to listOf(), "address_verification" to listOf(), "liveness_check" to listOf()))
        assertEquals(StartScreen::class.java.name, next())
        // no email screen (email known), no address step (no document types), the upload step stays
        assertEquals(LivenessScreen::class.java.name, next())
        assertEquals(UploadingScreen::class.java.name, next())
        assertEquals(FinishScreen::class.java.name, next())
    }

    @Test
    fun reusableStepNeedsValidDocuments() {
        // With no reusable documents the router opens the error screen at once and reusableError
        // stays null. With one document it sets reusableError to true and opens nothing.
        router.initSteps(steps("reusable_resources" to listOf()))
        assertNull(router.reusableError)
        assertEquals(ErrorScreen::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)

        val valid = steps("reusable_resources" to listOf()).apply { reusableDocuments.add(CaptureRequirement("doc_1", "PASSPORT")) }
        router.initSteps(valid)
        assertEquals(true, router.reusableError)
        assertNull(shadowOf(host).nextStartedActivity)
    }

    @Test
    fun progressFollowsTheStepIndex() {
        router.initSteps(steps("start" to listOf(), "email" to listOf(), "liveness_check" to listOf()))
        // Progress is 0 before any step. Each next() raises it by 25 while previous takes the old
        // value, so after three steps previous is 50 and current is 75.
        assertEquals(0, router.getCurrentProgress())
        next()
        // four steps (with finish): first step 0 -> 25
        assertEquals(0, router.getPreviousProgress())
        assertEquals(25, router.getCurrentProgress())
        next(); next()
        assertEquals(50, router.getPreviousProgress())
        assertEquals(75, router.getCurrentProgress())
    }

    @Test
    fun backIsBlockedOnlyRightAfterLiveness() {
        router.initSteps(steps("start" to listOf(), "liveness_check" to listOf(), "email" to listOf()))
        // The three next() calls open start, liveness and email, and back is allowed there until
        // blockLivenessBack() is called.
        next(); next(); next()
        assertTrue(router.canGoBack())
        router.blockLivenessBack()
        assertFalse(router.canGoBack())
        // back to the liveness step: its screen is still open, the next step is the email again
        router.goBack()
        // goBack puts progress at 50.
        assertEquals(50, router.getCurrentProgress())
        assertEquals(EmailScreen::class.java.name, next())
    }

    @Test
    fun updateAfterTheLastStepKeepsWorking() {
        router.initSteps(steps("start" to listOf()))
        // Three next() calls pass the single step and the screens after it. updateSteps from
        // "finish" then opens the new liveness step at once, without another next().
        next(); next(); next()
        router.updateSteps(steps("liveness_check" to listOf()), false, "finish")
        assertEquals(LivenessScreen::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
    }

    @Test
    fun returnFromReusableStepGoesOnToTheNewSteps() {
        val vs = steps("start" to listOf(), "email" to listOf(), "reusable_resources" to listOf())
        vs.reusableDocuments.add(CaptureRequirement("doc_1", "PASSPORT"))
        router.initSteps(vs)
        // Three next() calls reach the reusable step, and the update from "reusable_resources"
        // then opens the uploading step directly.
        next(); next(); next()
        // the server answered the permitted resources with the steps still to do
        router.updateSteps(steps("uploading" to listOf()), false, "reusable_resources")
        assertEquals(UploadingScreen::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
    }

    @Test
    fun pendingSubscriptionErrorWinsOverTheNextStep() {
        router.initSteps(steps("start" to listOf(), "email" to listOf()))
        // A pending error takes the next() call without using up the step, so once it is cleared
        // next() still opens the start screen.
        router.errorPending = true
        assertEquals(ErrorScreen::class.java.name, next())
        router.errorPending = false
        assertEquals(StartScreen::class.java.name, next())
    }

    @Test
    fun startTakesTheServerFromTheSavedApiUrl() {
        // With the server running, start() opens the loading screen and takes the server's URL as
        // the session's API URL.
        TestServer.start()
        try {
            router.start()
            assertEquals(AnimationScreen::class.java.name, shadowOf(host).nextStartedActivity?.component?.className)
            assertEquals(TestServer.baseUrl, SdkGlobals.sessionConfig.apiUrl)
            // a saved value that is no URL leaves the session without one
            RuntimeEnvironment.getApplication().getSharedPreferences("passbase_sdk_session", Context.MODE_PRIVATE)
                .edit().putString("api_url", "not a url").commit()
            // commit() writes synchronously, so this start() reads the saved value that is not a
            // URL.
            router.start()
            assertNull(SdkGlobals.sessionConfig.apiUrl)
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the server running for
            // later tests.
            TestServer.stop()
        }
    }
}
