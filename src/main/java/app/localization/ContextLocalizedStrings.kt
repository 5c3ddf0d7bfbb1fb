/*
 * Turns a document id and side into a localized instruction by choosing a resource id from
 * ResourceIdsGroupB and resolving it through the held Context. An id that none of the getters
 * recognise gives an empty string instead of an error. setLocale swaps in a new Context, records
 * the language in SdkGlobals and applies it to that Context's configuration, so later lookups
 * resolve in the new language.
 */
package app.localization

import android.content.Context
import app.config.ResourceIdsGroupB
import app.logging2.VerificationEventLogger
import app.sdk.SdkGlobals
import util.normalize
import java.util.Locale

internal class ContextLocalizedStrings private constructor(private var context: Context) :
  LocalizedStrings {

  /**
   * Must be assigned after create() and before setLocale, which logs through it; reading it while
   * unset throws.
   */
  lateinit var logManager: VerificationEventLogger

  override fun getScanInstruction(docId: String, isFront: Boolean): String {
    // Both sides go through normalize() here, unlike the exact matches in the other getters, so
    // an id matched here may give "" there.
    val resource = when (docId.normalize()) {
      "PASSPORT".normalize() -> ResourceIdsGroupB.scanPassport
      "DRIVERS_LICENSE".normalize() -> {
        // The side flag only matters for two-sided documents; passport, proof of address and
        // vaccination card ignore it.
        if (isFront) ResourceIdsGroupB.scanDriversLicenseFront else ResourceIdsGroupB.scanDriversLicenseBack
      }
      "NATIONAL_ID_CARD".normalize() -> {
        if (isFront) ResourceIdsGroupB.scanNationalIDFront else ResourceIdsGroupB.scanNationalIDBack
      }
      "HEALTH_INSURANCE_CARD".normalize(),
      "HEALTH_INSURANCE_CARD_US".normalize() -> {
        if (isFront) ResourceIdsGroupB.scanHealthInsuranceFront else ResourceIdsGroupB.scanHealthInsuranceBack
      }
      "PROOF_OF_ADDRESS".normalize() -> ResourceIdsGroupB.scanProofOfAddress
      "COVID_VACCINATION_CARD".normalize() -> ResourceIdsGroupB.scanCovidVaccinationCard
      else -> return ""
    }
    // Resolved against whatever Context setLocale stored last, so the language follows the latest
    // setLocale call.
    return context.getString(resource)
  }

  override fun getPrepareInstruction(docId: String, isFront: Boolean): String {
    // Matching is exact and case-sensitive, so "passport" or " PASSPORT" falls to the else branch
    // and yields "".
    val resource = when (docId) {
      "PASSPORT" -> ResourceIdsGroupB.preparePassport
      "DRIVERS_LICENSE" -> {
        if (isFront) ResourceIdsGroupB.prepareDriversLicenseFront else ResourceIdsGroupB.prepareDriversLicenseBack
      }
      "NATIONAL_ID_CARD" -> {
        if (isFront) ResourceIdsGroupB.prepareNationalIDFront else ResourceIdsGroupB.prepareNationalIDBack
      }
      "HEALTH_INSURANCE_CARD",
      "HEALTH_INSURANCE_CARD_US" -> {
        if (isFront) ResourceIdsGroupB.prepareHealthInsuranceFront else ResourceIdsGroupB.prepareHealthInsuranceBack
      }
      "PROOF_OF_ADDRESS" -> ResourceIdsGroupB.proofOfAddressExplanationTitle
      "COVID_VACCINATION_CARD" -> ResourceIdsGroupB.prepareCovidVaccinationCard
      else -> return ""
    }
    return context.getString(resource)
  }

  override fun getTurnInstruction(docId: String, isFront: Boolean): String {
    // PROOF_OF_ADDRESS has no turn string of its own and returns the explanation subtitle instead.
    val resource = when (docId) {
      "PASSPORT" -> ResourceIdsGroupB.turnPassport
      "DRIVERS_LICENSE" -> {
        if (isFront) ResourceIdsGroupB.turnDriversLicenseFront else ResourceIdsGroupB.turnDriversLicenseBack
      }
      "NATIONAL_ID_CARD" -> {
        if (isFront) ResourceIdsGroupB.turnNationalIDFront else ResourceIdsGroupB.turnNationalIDBack
      }
      "HEALTH_INSURANCE_CARD",
      "HEALTH_INSURANCE_CARD_US" -> {
        if (isFront) ResourceIdsGroupB.turnHealthInsuranceFront else ResourceIdsGroupB.turnHealthInsuranceBack
      }
      "PROOF_OF_ADDRESS" -> ResourceIdsGroupB.proofOfAddressExplanationSubtitle
      "COVID_VACCINATION_CARD" -> ResourceIdsGroupB.turnCovidVaccinationCard
      else -> return ""
    }
    return context.getString(resource)
  }
  
  override fun setLocale(context: Context, language: String) {
    // Stored before the locale change so the getters use the Context whose configuration is
    // updated below.
    this.context = context
    logManager.logMessage("Translate setLocale $language")
    SdkGlobals.language = language
    
    context.resources.run {
      val metrics = displayMetrics
      val conf = configuration
      // The Locale gets the normalized language, while SdkGlobals above keeps the raw value.
      conf.setLocale(Locale(language.normalize()))
      updateConfiguration(conf, metrics)
    }
  }
  
  companion object Factory {
    /**
     * The only way to construct an instance, because the constructor is private.
     */
    fun create(context: Context): ContextLocalizedStrings {
      return ContextLocalizedStrings(context)
    }
  }
}
