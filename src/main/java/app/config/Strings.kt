/*
 * Names the string resources for the six document type labels and for texts of the consent screen,
 * the document list, the upload screen and the face challenge email title.
 */
package app.config

import com.velvefen.passbase_sdk.R

/** Resource ids by name: each member is R.string.<member in snake_case>. */
object Strings {
    /**
     * The six upper-case members are the document type names; the rest use camelCase.
     */
    const val COVID_VACCINATION_CARD = R.string.covid_vaccination_card
    const val DRIVERS_LICENSE = R.string.drivers_license
    const val HEALTH_INSURANCE_CARD = R.string.health_insurance_card
    const val NATIONAL_ID_CARD = R.string.national_id_card
    const val PASSPORT = R.string.passport
    const val PROOF_OF_ADDRESS = R.string.proof_of_address
    const val agreeToTerms = R.string.agree_to_terms
    const val consentBulletLight = R.string.consent_bullet_light
    const val consentSecurityFooter = R.string.consent_security_footer
    const val documentListSeparator = R.string.document_list_separator
    const val uploadingLabel = R.string.uploading_label
    const val faceChallengeEmailTitle = R.string.face_challenge_email_title
}
