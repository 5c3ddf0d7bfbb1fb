/*
 * Brings the app up under Robolectric in Android's order. Every provider declared in the manifest
 * is created, then the launcher activity is built and shown, and its queued main-thread work is
 * run. The verify button is found by walking the activity's views.
 */
package com.solvidor.otostop

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import app.config.VerifyButton
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app as Android would: the manifest's providers first, then its launcher activity. */
object AppStart {

    fun providers() {
        val app = RuntimeEnvironment.getApplication()
        val info = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS)
        // A package with no providers yields null, which is treated as none. Each provider is
        // created with its manifest ProviderInfo.
        for (pi in info.providers ?: emptyArray()) {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(pi.name) as Class<ContentProvider>).create(pi)
        }
    }

    fun launcher(): Activity {
        // Providers run first so whatever they set up exists before the activity's onCreate.
        providers()
        val app = RuntimeEnvironment.getApplication()
        val launch: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: error("no launcher activity in the manifest")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(launch.component!!.className) as Class<out Activity>
        val activity = Robolectric.buildActivity(cls, launch).setup().visible().get()
        // Runs main-looper work posted during startup before the activity is returned.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The SDK's verify button that the host shows. */
    fun verifyButton(host: Activity): VerifyButton {
        // Searches depth-first in child order and the first VerifyButton wins. If none is found,
        // !! throws.
        fun button(view: View): VerifyButton? = view as? VerifyButton
            ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { button(group.getChildAt(it)) } }
        return button(host.window.decorView)!!
    }
}
