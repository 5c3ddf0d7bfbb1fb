package contract

/** Uploading screen, as UploadingPresenter drives it. */
interface UploadingView {
    fun initViews()
    fun setCustomization()
    fun setProgressValue(from: Int?, to: Int?)
    fun showUploading(show: Boolean)
}
