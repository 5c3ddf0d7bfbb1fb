package screen

import android.view.View

/**
 * View side of a screen: gets the root of the activity's layout once it is set. bindView and
 * initView are the same call.
 */
interface BaseView {
    fun onViewCreated(view: View)

    fun bindView(view: View) = onViewCreated(view)

    fun initView(view: View) = onViewCreated(view)
}
