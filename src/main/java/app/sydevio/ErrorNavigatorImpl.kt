package app.sydevio

import androidx.appcompat.app.AppCompatActivity
import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity

class ErrorNavigatorImpl private constructor() : ErrorNavigator {

    // Factory method
    companion object Factory {
        fun create(): ErrorNavigatorImpl {
            return ErrorNavigatorImpl()
        }
    }

    /**
     * Calling any method before this is assigned throws UninitializedPropertyAccessException.
     */
    override lateinit var activity: AppCompatActivity

    override fun close() {
        activity.finish()
    }

    /**
     * Finishes this screen first, then moves the flow on to its next step through the router.
     */
    override fun closeAndFinishFlow() {
        activity.finish()
        SdkGlobals.router.nextStep()
    }

    override fun showFileError(errorCode: Int) {
        FileErrorActivity.start(activity, errorCode)
    }
}
