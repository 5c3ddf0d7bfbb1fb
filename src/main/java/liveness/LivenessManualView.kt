package liveness

import app.model.MFacesData
import views.BaseView

interface LivenessManualView : BaseView {
    fun bindState(state: MFacesData)
}
