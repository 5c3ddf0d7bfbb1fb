/*
 * Exposes the attribute arrays and indexes for reading XML attributes of VerifyButton (colours)
 * and PBToolbarView (four show flags) from a TypedArray.
 */
package app.config

import com.velvefen.passbase_sdk.R

/** Styleables of the SDK's custom views (declared in res/values/attrs.xml). */
object Styleables {
    @JvmField val VerifyButton: IntArray = R.styleable.VerifyButton
    const val VerifyButton_backgroundColor = R.styleable.VerifyButton_backgroundColor
    const val VerifyButton_textColor = R.styleable.VerifyButton_textColor
    @JvmField val pbToolbarView: IntArray = R.styleable.PBToolbarView
    const val pbToolbarViewShowBack = R.styleable.PBToolbarView_showBack
    const val pbToolbarViewShowClose = R.styleable.PBToolbarView_showClose
    const val pbToolbarViewShowLogo = R.styleable.PBToolbarView_showLogo
    const val pbToolbarViewShowTitle = R.styleable.PBToolbarView_showTitle
}
