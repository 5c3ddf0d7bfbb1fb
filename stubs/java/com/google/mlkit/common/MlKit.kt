// Stand-in for the face detection library's start-up call (ML Kit init, obfuscated name kept): keeps the
// application context the detector runs in.
package hc

import android.content.Context

object i_2 {
    var context: Context? = null
        private set

    fun d(context: Context) {
        this.context = context.applicationContext
    }
}
