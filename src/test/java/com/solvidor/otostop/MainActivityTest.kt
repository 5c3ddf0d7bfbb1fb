/*
 * Checks that the manifest's launcher activity is MainActivity and is not finishing after it
 * starts.
 */
package com.solvidor.otostop

import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun launcherFromManifestStarts() {
        val activity = AppStart.launcher()
        assertTrue(activity is MainActivity)
        assertTrue(!activity.isFinishing)
    }
}
