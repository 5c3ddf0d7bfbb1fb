package screen

/** Loading (animation) screen, as AnimationPresenter drives it. */
interface AnimationScreenView {
    fun showAnimation()
    fun applyCustomization()
    fun finishAfterDelay()
}
