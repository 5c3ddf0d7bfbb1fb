package navigation

import app.sdk.SdkGlobals
import com.velvefen.passbase_sdk.ui.error.ErrorScreen

/** Screens reached outside the step list. */
class Navigator private constructor() {

    companion object Factory {
        fun create(): Navigator = Navigator()
    }

    /** The picked country is not accepted: the country error screen; back returns to the list. */
    fun showUnavailable() {
        ErrorScreen.startWrongCountry(SdkGlobals.router.context, false)
    }
}
