package com.velvefen.passbase_sdk.ui

import android.Manifest
import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.config.ResultListener
import app.host.HostPresenter
import app.sdk.ApiCustomization
import app.sdk.SdkGlobals
import app.sdk.SessionConfig
import com.solvidor.otostop.AppStart
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import otostop.server.VerificationServer
import otostop.testing.TestServer
import otostop.testing.awaitMain
import java.io.File

/** The app started against the local server stand-in, with the document steps' screens at hand. */
object DocsRig {
    const val EMAIL = "dana@example.com"
    val results = ArrayList<String>()
    lateinit var host: Activity

    /** Starts the app on the server stand-in, its settings first changed by [configure]. */
    fun startApp(configure: (VerificationServer) -> Unit = {}) {
        HostPresenter.setPendingResult(null)
        SdkGlobals.sessionConfig = SessionConfig()
        SdkGlobals.apiCustomization = ApiCustomization()
        configure(TestServer.start())
        System.setProperty("otostop.apiKey", TestServer.apiKey)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        System.setProperty("otostop.email", EMAIL)
        host = AppStart.launcher()
        // settings cached by an earlier start (of this test) set the pending result at once, before the
        // server's settings give the new router its steps: wait for those too
        awaitMain { HostPresenter.getPendingResult()?.takeUnless { SdkGlobals.router.isStepsEmpty() } }
        results.clear()
        SdkGlobals.resultListener = object : ResultListener {
            override fun onComplete(identityAccessKey: String) { results += "complete:$identityAccessKey" }
            override fun onSubmitted(identityAccessKey: String) { results += "submitted:$identityAccessKey" }
            override fun onClosed() {}
            override fun onError(errorCode: String) { results += "error:$errorCode" }
        }
        // a verification starts with the served steps; the rig drops the loading screen it opens
        AppStart.verifyButton(host).performClick()
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
    }

    fun stop() {
        System.clearProperty("otostop.apiKey")
        System.clearProperty("otostop.email")
        TestServer.stop()
    }

    /** Moves the router on until it opens the step whose screen class ends with [screen]. */
    fun routeTo(screen: String) {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        repeat(20) {
            SdkGlobals.router.nextStep()
            shadowOf(Looper.getMainLooper()).idle()
            val next = app.peekNextStartedActivity()
            if (next?.component?.className?.endsWith(screen) == true) return
            app.nextStartedActivity
        }
        error("the router never opened $screen")
    }

    /** The next activity the program started, created and shown. */
    fun <T : Activity> opened(type: Class<T>): ActivityController<T> {
        val intent = awaitMain { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
        assertEquals(type.name, intent.component?.className)
        val controller = Robolectric.buildActivity(type, intent).setup().visible()
        shadowOf(Looper.getMainLooper()).idle()
        return controller
    }

    /** The class name of the next activity the program started. */
    fun nextStarted(): String? {
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
    }

    fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500))
    }

    /** A view under [root] whose text is [text]. */
    fun withText(root: View, text: String): View? {
        if (root is android.widget.TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) withText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    fun file(name: String, size: Long): File = File(RuntimeEnvironment.getApplication().cacheDir, name).apply {
        parentFile?.mkdirs()
        writeBytes(ByteArray(minOf(size, 4096L).toInt()) { 7 })
        if (size > 4096) java.io.RandomAccessFile(this, "rw").use { it.setLength(size) }
    }
}
