package screen

/** Error screen, as ErrorPresenter drives it. */
interface ScreenView {
    fun initViews()
    fun applyCustomization()
}
