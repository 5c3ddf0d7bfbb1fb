package views

import app.model.CaptureRequirement

/** Reusable resources step, as IdentityDocumentCheckPresenter drives it. */
interface IdentityDocumentCheckView {
    fun setProgress(from: Int?, to: Int?)
    fun setupView()
    fun applyCustomization()
    fun showResources(list: List<CaptureRequirement>)
    fun enableAction()
    fun disableAction()
    fun closeFlow()
}
