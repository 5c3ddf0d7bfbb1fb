/*
 * Gives the SDK's drawables named constants, each holding its id from the library's R class: the
 * front and back document pictures, the flash off and on icons, per-language icons and two
 * progress drawables.
 */
package app.config

import com.velvefen.passbase_sdk.R

/** Resource ids by name: each member is R.drawable.<member in snake_case>. */
object DrawableIds {
    /**
     * These four keep the snake_case resource name as the member name; the members after them use
     * camelCase.
     */
    const val document_back = R.drawable.document_back
    const val document_front = R.drawable.document_front
    const val flash_off = R.drawable.flash_off
    const val flash_on = R.drawable.flash_on
    /**
     * Sixteen language icons, iconChinese through iconVietnamese, each mapped to icon_<language>.
     */
    const val iconChinese = R.drawable.icon_chinese
    const val iconDanish = R.drawable.icon_danish
    const val iconDutch = R.drawable.icon_dutch
    const val iconEnglish = R.drawable.icon_english
    const val iconFrench = R.drawable.icon_french
    const val iconGerman = R.drawable.icon_german
    const val iconItalian = R.drawable.icon_italian
    const val iconJapanese = R.drawable.icon_japanese
    const val iconKorean = R.drawable.icon_korean
    const val iconLatvian = R.drawable.icon_latvian
    const val iconLithuanian = R.drawable.icon_lithuanian
    const val iconPolish = R.drawable.icon_polish
    const val iconPortuguese = R.drawable.icon_portuguese
    const val iconRussian = R.drawable.icon_russian
    const val iconSpanish = R.drawable.icon_spanish
    const val iconVietnamese = R.drawable.icon_vietnamese
    const val progressDark = R.drawable.progress_dark
    const val progressWhite = R.drawable.progress_white
}
