package contract

/** Start screen, as StartPresenter drives it. */
interface ScreenView {
    fun setLanguageListOpen(previouslyOpen: Boolean)
    fun setupActions()
    fun setCustomization()
    fun setProgressValue(fromValue: Int?, toValue: Int?)
    fun setStartTexts()
}
