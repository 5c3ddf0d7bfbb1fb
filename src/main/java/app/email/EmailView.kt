package app.email

/** Email screen, as EmailPresenter drives it. */
interface EmailView {
    fun setEmail(value: String)
    fun setProgressValue(progress: Int?, maxProgress: Int?)
    fun setupViews()
    fun applyCustomization()
}
