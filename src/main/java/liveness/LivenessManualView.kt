/*
 * View contract for the manual liveness screen, bound with MFacesData state.
 */
package liveness

import app.model.MFacesData
import screen.BaseView

interface LivenessManualView : BaseView {
    fun bindState(state: MFacesData)
}
