/*
 * Finishes the assigned activity with a result code: confirm reports RESULT_OK and cancel reports
 * RESULT_CANCELED.
 */
package app.fileerror

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

internal class ActivityFileErrorNavigator private constructor() : FileErrorNavigator {

    /**
     * Must be assigned before confirm or cancel, or the lateinit access throws.
     */
    override lateinit var activity: AppCompatActivity

    override fun confirm() {
        activity.setResult(Activity.RESULT_OK)
        activity.finish()
    }

    override fun cancel() {
        activity.setResult(Activity.RESULT_CANCELED)
        activity.finish()
    }

    companion object Factory {
        fun create(): ActivityFileErrorNavigator {
            return ActivityFileErrorNavigator()
        }
    }

}
