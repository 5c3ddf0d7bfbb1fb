package app.screen

/**
 * Calls a presenter makes on its screen while setting it up. No screen uses all of them, so each
 * has an empty default and a screen overrides the ones it answers.
 */
interface BaseScreenListener {
    fun initViews() {}
    fun setupScreen() {}
    fun setupButtons() {}
    fun setupActionButton() {}
    fun setCustomization() {}
    fun applyCustomization() {}
    fun setProgressValue(from: Int?, to: Int?) {}
    fun isVisible(): Boolean = true
}
