/*
 * Turns liveness upload and challenge outcomes into UI actions, each wrapped in addCommand from
 * CommandQueue so it runs when that queue executes it rather than at call time. The error paths
 * stop the loading state and show an error. The success path tears down the presenter, stores the
 * parsed access key, blocks going back to liveness and advances the router's steps. Every lateinit
 * dependency must be set before a queued command runs.
 */
package liveness

import android.util.Log
import app.config.parse.ConfigParser
import app.queue.CommandQueue
import app.router.VerificationSteps
import app.sdk.SdkGlobals
import app.delay.DelayManager
import app.resources.ResourceManager

class LivenessUICommander private constructor() : CommandQueue(), LivenessManualUICommander {
    lateinit var manualView: LivenessManualView
    lateinit var livenessManualPresenter: LivenessManualPresenter
    lateinit var livenessManualNavigator: LivenessManualNavigator
    lateinit var resourceManager: ResourceManager
    lateinit var configParser: ConfigParser
    lateinit var delayManager: DelayManager

    /**
     * The first showError flag is true only here, false for invalid input and coded errors, and
     * null for the generic error.
     */
    override fun showUnauthorizedError() {
        addCommand {
            Log.d(TAG, "onUploadVideoTryAgain()")
            livenessManualNavigator.setLoading(false)
            livenessManualNavigator.showError(
                true,
                false
            )
        }
    }

    override fun showInvalidInput() {
        addCommand {
            livenessManualNavigator.setLoading(false)
            livenessManualNavigator.showError(
                false,
                false
            )
        }
    }

    override fun showGenericError() {
        addCommand {
            livenessManualNavigator.setLoading(false)
            livenessManualNavigator.showError(null, false)
        }
    }

    /**
     * The code is only logged, and the visible result matches showInvalidInput.
     */
    override fun showErrorCode(code: Int?) {
        addCommand {
            Log.d(TAG, "onStartChallengeError() -> code: $code")
            livenessManualNavigator.setLoading(false)
            livenessManualNavigator.showError(
                false,
                false
            )
        }
    }

    override fun showSuccess(serverResponseBody: String?) {
        addCommand {
            // The presenter is destroyed before parsing, so nothing else reaches it once success
            // is handled.
            livenessManualPresenter.destroy()

            Log.d(TAG, "onUploadVideoSuccess()\n$serverResponseBody")

            SdkGlobals.sessionConfig.identityAccessKey = configParser.parseIdentityAccessKey(serverResponseBody)

            val verificationSteps = configParser.parseVerificationSteps(serverResponseBody)

            SdkGlobals.router.blockLivenessBack()

            // Loading is cleared two seconds later, while the step update below runs immediately.
            delayManager.postDelayed(2000L) {
                livenessManualNavigator.setLoading(false)
            }

            val canBeAuthenticated = configParser.canBeAuthenticated(serverResponseBody)
            // A null parse result falls back to a default VerificationSteps(), and
            // "liveness_check" is passed to the router with the authentication flag.
            SdkGlobals.router.updateSteps(verificationSteps ?: VerificationSteps(), canBeAuthenticated, "liveness_check")
        }
    }

    companion object {
        const val TAG = "LivenessUICommander"
        fun create(): LivenessUICommander {
            return LivenessUICommander()
        }
    }
}
