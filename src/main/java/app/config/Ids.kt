/*
 * Names the view ids of the upload text and of the reauthentication screens: the email entry
 * screen, its error screen and the reauth error screen, each with its toolbar and buttons.
 */
package app.config

import com.velvefen.passbase_sdk.R

/** Resource ids by name: each member is R.id.<member in snake_case>. */
object Ids {
    const val uploadText = R.id.upload_text
    /**
     * Apart from uploadText, every member keeps the exact snake_case of its R.id field.
     */
    const val reauth_email_action_button = R.id.reauth_email_action_button
    const val reauth_email_container = R.id.reauth_email_container
    const val reauth_email_edit = R.id.reauth_email_edit
    const val reauth_email_error_action_button = R.id.reauth_email_error_action_button
    const val reauth_email_error_email_button = R.id.reauth_email_error_email_button
    const val reauth_email_error_title = R.id.reauth_email_error_title
    const val reauth_email_error_toolbar = R.id.reauth_email_error_toolbar
    const val reauth_email_toolbar = R.id.reauth_email_toolbar
    const val reauth_error_action_button = R.id.reauth_error_action_button
    const val reauth_error_image = R.id.reauth_error_image
    const val reauth_error_toolbar = R.id.reauth_error_toolbar
}
