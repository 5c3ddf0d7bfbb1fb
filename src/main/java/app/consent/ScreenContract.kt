package app.consent

/** Consent screen, as ConsentPresenter drives it. */
interface ScreenContract {
    fun setCustomization()
    fun setupActions()
    fun setProgressValue(progressStart: Int?, progressUpper: Int?)
    fun setActionEnabled(isEnabled: Boolean)
    fun setLanguageListOpen(isOpen: Boolean)
}
