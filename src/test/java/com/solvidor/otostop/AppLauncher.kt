package com.solvidor.otostop

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import otostop.testing.TestServer
import otostop.testing.awaitMain

/**
 * The README's start command: starts the verification server stand-in on loopback (its URL becomes the
 * app's saved API URL), opens the launcher activity under Robolectric, waits for the settings, and prints
 * what it shows (and a PNG when -Dapp.screenshot names one). Not part of `mvn test` (surefire skips this name).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
class AppLauncher {

    @Test
    fun launch() {
        TestServer.start()
        println("verification server stand-in: " + TestServer.baseUrl)
        if (System.getProperty("otostop.apiKey").isNullOrEmpty()) System.setProperty("otostop.apiKey", TestServer.apiKey)
        val activity = AppStart.launcher()
        awaitMain { app.host.HostPresenter.getPendingResult() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        println("launcher activity: " + activity.javaClass.name)
        println("visible texts:")
        printTexts(activity.window.decorView, "  ")

        val shot = System.getProperty("app.screenshot")
        if (!shot.isNullOrEmpty()) {
            val root = activity.window.decorView
            val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bmp))
            File(shot).absoluteFile.parentFile.mkdirs()
            FileOutputStream(shot).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("screenshot: $shot (${bmp.width}x${bmp.height})")
        }
        TestServer.stop()
    }

    private fun printTexts(v: View, indent: String) {
        if (!v.isShown) return
        if (v is TextView && v.text.isNotEmpty()) println(indent + v.javaClass.simpleName + ": " + v.text)
        if (v is ViewGroup) for (i in 0 until v.childCount) printTexts(v.getChildAt(i), indent)
    }
}
