package preemailerror

/** Re-auth pre-email error screen, as its presenter drives it. */
interface PreEmailErrorView {
    fun setupViews()
    fun setupToolbar()
}
