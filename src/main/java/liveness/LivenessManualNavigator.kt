/*
 * Navigation contract for the liveness flow: error screens, loading state, closing, fallback mode
 * and a callback run on loading changes.
 */
package liveness

import androidx.appcompat.app.AppCompatActivity

interface LivenessManualNavigator {
    fun showError(errorScreen: Boolean?, forceReAuth: Boolean)
    fun setLoading(progress: Boolean)
    fun attach(activity: AppCompatActivity)
    fun close()
    fun setFallbackEnabled(enabled: Boolean)
    fun setAction(action: ((onComplete: Boolean) -> Unit))
}
