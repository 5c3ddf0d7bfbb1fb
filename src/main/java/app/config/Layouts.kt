/*
 * Names every layout the SDK inflates as a constant holding its R.layout id. These are whole
 * screens (consent, email, liveness, uploading, finish, close confirmation), activity layouts for
 * manual liveness, manual scanning and reauthentication, and small reusable pieces such as the
 * action button, the verify button, the toolbar, list items and the document popup.
 */
package app.config

import com.velvefen.passbase_sdk.R

/** Resource ids by name: each member is R.layout.<member in snake_case>. */
object Layouts {
    const val actionButton = R.layout.action_button
    const val activityLivenessManual = R.layout.activity_liveness_manual
    const val activityMicroblinkManual = R.layout.activity_microblink_manual
    /**
     * The three reauth layouts keep snake_case member names, matching R.layout exactly.
     */
    const val activity_reauth_email = R.layout.activity_reauth_email
    const val activity_reauth_error = R.layout.activity_reauth_error
    const val activity_reauth_pre_email_error = R.layout.activity_reauth_pre_email_error
    const val animationScreen = R.layout.animation_screen
    const val closeConfirmationScreen = R.layout.close_confirmation_screen
    const val consentScreen = R.layout.consent_screen
    const val emailScreen = R.layout.email_screen
    const val faceDetectLayout = R.layout.face_detect_layout
    const val fileErrorLayout = R.layout.file_error_layout
    const val finishLayout = R.layout.finish_layout
    const val identityDocumentCheck = R.layout.identity_document_check
    const val itemConsentStep = R.layout.item_consent_step
    const val languageItem = R.layout.language_item
    const val layoutDocumentPopup = R.layout.layout_document_popup
    const val livenessScreen = R.layout.liveness_screen
    const val reusableResourceItem = R.layout.reusable_resource_item
    const val toolbarView = R.layout.toolbar_view
    /**
     * uploading and uploadingScreenResId are two different layouts, uploading and
     * uploading_screen_res_id.
     */
    const val uploading = R.layout.uploading
    const val uploadingScreenResId = R.layout.uploading_screen_res_id
    const val verify_button = R.layout.verify_button
}
