/*
 * Maps the raw animation resources to named constants in four groups. The doc* entries show a
 * document side, dropdown* entries serve a document picker, and raw* entries cover each document
 * type. The screen* entries animate whole screens (start, liveness, finish, reauth error), with
 * congratsAnimation beside them.
 */
package app.config

import com.velvefen.passbase_sdk.R

/** Lottie animations (raw JSON): each member is R.raw.<member in snake_case>. */
object RawAnimationResources {
    const val congratsAnimation = R.raw.congrats_animation
    /**
     * The COVID card has one doc entry, passport and proof of address have only Front, and the
     * other three types have both Front and Back.
     */
    const val docCovidCard = R.raw.doc_covid_card
    const val docDriverLicenseBack = R.raw.doc_driver_license_back
    const val docDriverLicenseFront = R.raw.doc_driver_license_front
    const val docHealthInsuranceBack = R.raw.doc_health_insurance_back
    const val docHealthInsuranceFront = R.raw.doc_health_insurance_front
    const val docNationalIdBack = R.raw.doc_national_id_back
    const val docNationalIdFront = R.raw.doc_national_id_front
    const val docPassportFront = R.raw.doc_passport_front
    const val docProofOfAddressFront = R.raw.doc_proof_of_address_front
    /**
     * Only passport, driver's license and national ID have a dropdown animation.
     */
    const val dropdownDriverLicense = R.raw.dropdown_driver_license
    const val dropdownNationalId = R.raw.dropdown_national_id
    const val dropdownPassport = R.raw.dropdown_passport
    const val rawCovidVaccination = R.raw.raw_covid_vaccination
    const val rawDriversLicense = R.raw.raw_drivers_license
    const val rawHealthInsurance = R.raw.raw_health_insurance
    const val rawNationalId = R.raw.raw_national_id
    const val rawPassport = R.raw.raw_passport
    const val rawProofOfAddress = R.raw.raw_proof_of_address
    const val screenAnimation = R.raw.screen_animation
    const val screenFinish = R.raw.screen_finish
    const val screenLiveness = R.raw.screen_liveness
    const val screenReauthError = R.raw.screen_reauth_error
    const val screenStart = R.raw.screen_start
}
