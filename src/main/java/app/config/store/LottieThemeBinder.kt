/*
 * Contract for putting themed Lottie animations onto views, chosen either by animation constant or
 * by selected document option, with a color variant.
 */
package app.config.store

import app.model.SelectableOption
import com.airbnb.lottie.LottieAnimationView

interface LottieThemeBinder {
    fun setAnimationForItem(item: DocumentAnimation, view: LottieAnimationView)
    fun setDocumentAnimation(option: SelectableOption?, view: LottieAnimationView)
    fun setDropdownAnimation(option: SelectableOption?, view: LottieAnimationView)
    fun setColorVariant(colorId: Int?)
}
