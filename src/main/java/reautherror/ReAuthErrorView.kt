package reautherror

/** Re-auth error screen, as its presenter drives it. */
interface ReAuthErrorView {
    fun setupViews()
    fun setupToolbar()
}
