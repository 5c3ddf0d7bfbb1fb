package app.config

import com.velvefen.passbase_sdk.R

/** Resource ids by name: each member is R.color.<member in snake_case>. */
object Colors {
    const val reauth_error_toolbar_title = R.color.reauth_error_toolbar_title
    const val titleColor = R.color.title_color
    const val documentDetection = R.color.document_detection
}
