/*
 * Routes the liveness flow's errors, loading state and closing to screens started on an attached
 * activity. attach() must come first, because showError, setLoading(true) and close throw
 * RuntimeException without an activity. Repeated errors escalate through showReAuthError, whose
 * counter persists between calls until the final authentication error screen resets it. Each
 * loading change is forwarded to the action given to setAction.
 */
package liveness

import android.app.Activity
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AppCompatActivity
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.ui.error.ErrorScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_email_error.ReAuthPreEmailErrorScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen

internal class LivenessManualNavigatorImpl private constructor(): LivenessManualNavigator {

    /**
     * Counts escalation steps in showReAuthError and is reset to 0 by attach() and whenever the
     * final authentication error screen is shown.
     */
    private var errorCount: Int = 0
    private var activity: AppCompatActivity? = null
    private var fallbackEnabled: Boolean = false

    /**
     * Must be assigned after create() and before showErrorScreen runs.
     */
    lateinit var logManager: VerificationEventLogger

    /**
     * Defaults to a no-op, so setLoading works when setAction was never called.
     */
    private var action: ((onComplete: Boolean) -> Unit) = {}

    companion object Factory {
        fun create(): LivenessManualNavigatorImpl {
            return LivenessManualNavigatorImpl()
        }
    }

    private fun showErrorScreen(activity: Activity, finishOnClose: Boolean?) {
        logManager.sendMessage("screen_error", LogLevel.DEBUG)
        // With fallback enabled, a plain error goes through the re-auth escalation instead of the
        // liveness error screen.
        if (isFallbackEnabled()) {
            showReAuthError(activity)
        } else {
            ErrorScreen.startLiveness(activity, finishOnClose)
        }
    }

    // Escalates through the re-auth screens on repeated errors before showing the final error screen
    private fun showReAuthError(activity: Activity) {
        // Without an access key, the first error shows ReAuthErrorScreen and the second
        // ReAuthPreEmailErrorScreen. The third shows the final screen and restarts the count at 0.
        if (SdkGlobals.sessionConfig.identityAccessKey.isNullOrEmpty()) {
            when (errorCount) {
                0 -> {
                    ReAuthErrorScreen.start(activity)
                    errorCount++
                }
                1 -> {
                    ReAuthPreEmailErrorScreen.start(activity)
                    errorCount++
                }
                else -> {
                    ErrorScreen.startWithAuthenticationError(activity, true)
                    errorCount = 0
                }
            }

        } else {
            // With an access key, calls one to seven show ReAuthErrorScreen as errorCount goes
            // from 0 to 7. The eighth call finds 7, shows the final screen and resets.
            if (errorCount == 7) {
                ErrorScreen.startWithAuthenticationError(activity, true)
                errorCount = 0
            } else {
                errorCount++
                ReAuthErrorScreen.start(activity)
            }
        }
    }

    override fun showError(errorScreen: Boolean?, forceReAuth: Boolean) {
        val activity = this.activity
            ?: throw RuntimeException(LivenessManualNavigatorImpl::class.java.simpleName + " dependency not set")
        // forceReAuth skips the escalation and leaves errorCount unchanged. A null errorScreen
        // hands the error to the global router instead.
        if (forceReAuth) {
            ReAuthErrorScreen.start(activity)
        } else when(errorScreen) {
            true -> showReAuthError(activity)
            false -> showErrorScreen(activity, false)
            else -> SdkGlobals.router.showError(false, null)
        }
    }

    override fun setLoading(progress: Boolean) {
        if (progress) {
            val activity = this.activity
            if (activity != null) {
                SdkGlobals.router.showUploadScreen(activity, true)
            } else {
                throw RuntimeException(LivenessManualNavigatorImpl::class.java.simpleName + " dependency not set")
            }
        } else {
            SdkGlobals.router.hideUploadScreen()
        }
        // The action receives true when loading ends and false when it starts.
        action(progress == false)
    }

    override fun attach(activity: AppCompatActivity) {
        this.activity = activity
        errorCount = 0
    }

    override fun close() {
        ensureActivity()
        activity?.onBackPressed()
    }

    private fun ensureActivity() {
        activity
            ?: throw RuntimeException(LivenessManualNavigatorImpl::class.java.simpleName + " dependency not set")
    }

    override fun setFallbackEnabled(enabled: Boolean) {
        fallbackEnabled = enabled
    }

    override fun setAction(action: (onComplete: Boolean) -> Unit) {
        this.action = action
    }

    fun isFallbackEnabled(): Boolean {
        return fallbackEnabled
    }
}
