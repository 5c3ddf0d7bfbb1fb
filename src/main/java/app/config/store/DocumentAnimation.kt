/*
 * Lists the Lottie animations used on the verification screens, each bound to a raw resource id.
 * Each constant can also hold one parsed and possibly recolored copy of its JSON. Enum constants
 * exist once per process, so a stored copy is shared by every caller until it is overwritten.
 */
package app.config.store

import app.config.RawAnimationResources
import org.json.JSONObject

enum class DocumentAnimation(val resId: Int, private var cachedJson: JSONObject? = null) {
    SCREEN_START(RawAnimationResources.screenStart),
    SCREEN_LIVENESS(RawAnimationResources.screenLiveness),
    SCREEN_FINISH(RawAnimationResources.screenFinish),
    SCREEN_REAUTH_ERROR(RawAnimationResources.screenReauthError),
    DROPDOWN_DRIVER_LICENSE(RawAnimationResources.dropdownDriverLicense),
    DROPDOWN_NATIONAL_ID(RawAnimationResources.dropdownNationalId),
    DROPDOWN_PASSPORT(RawAnimationResources.dropdownPassport),
    DOC_DRIVER_LICENSE_FRONT(RawAnimationResources.docDriverLicenseFront),
    DOC_NATIONAL_ID_FRONT(RawAnimationResources.docNationalIdFront),
    DOC_PASSPORT_FRONT(RawAnimationResources.docPassportFront),
    DOC_COVID_CARD(RawAnimationResources.docCovidCard),
    DOC_HEALTH_INSURANCE_FRONT(RawAnimationResources.docHealthInsuranceFront),
    DOC_PROOF_OF_ADDRESS_FRONT(RawAnimationResources.docProofOfAddressFront),
    DOC_DRIVER_LICENSE_BACK(RawAnimationResources.docDriverLicenseBack),
    DOC_HEALTH_INSURANCE_BACK(RawAnimationResources.docHealthInsuranceBack),
    DOC_NATIONAL_ID_BACK(RawAnimationResources.docNationalIdBack);

    fun getCachedJson(): JSONObject? = cachedJson

    /**
     * Overwrites any earlier copy. The adapter calls this only when no copy is cached yet, so in
     * practice it runs once per constant.
     */
    fun setCachedJson(json: JSONObject) {
        cachedJson = json
    }
}
