// Stand-in for the face detection library's start-up call (ML Kit's MlKit.initialize): keeps the application
// context the detector runs in. Still a stand-in: the real one (com.google.mlkit:common) sets up ML Kit's context once
// per process (its init provider, its component list in the manifest), and each test starts the app again in one JVM.
package com.google.mlkit.common

import android.content.Context

object MlKit {
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
