package screen

import android.view.View

/**
 * View side of a screen: gets the root of the activity's layout once it is set.
 */
interface BaseView {
    fun onViewCreated(view: View)
}
