package reauthemail

/** Re-auth email screen, as its presenter drives it. */
interface ReAuthEmailView {
    fun setupViews()
    fun setupToolbar()
}
