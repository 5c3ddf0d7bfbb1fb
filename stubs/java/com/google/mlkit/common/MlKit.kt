// Stand-in for the face detection library's start-up call (ML Kit's MlKit.initialize): keeps the application
// context the detector runs in.
package com.google.mlkit.common

import android.content.Context

object MlKit {
    var context: Context? = null
        private set

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }
}
