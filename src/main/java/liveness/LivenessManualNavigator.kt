package liveness

import androidx.appcompat.app.AppCompatActivity

interface LivenessManualNavigator {
    /**
     * A null errorScreen is a third case, separate from true and false.
     */
    fun showError(errorScreen: Boolean?, finishOnClose: Boolean)
    fun setLoading(progress: Boolean)
    fun attach(activity: AppCompatActivity)
    fun close()
    fun setFaceDetectEnabled(enabled: Boolean)
    fun setAction(action: ((onComplete: Boolean) -> Unit))
}
