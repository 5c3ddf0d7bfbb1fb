/*
 * Holds process-wide SDK state in one singleton: the service graph and router, the display
 * language, brand name and theme, the branding settings, the result listener and the current
 * session. The graph and router are lateinit, so they must be assigned before anything reads them,
 * and SessionConfig.getSavedApiUrl reads the graph's preferences. SessionConfig also looks up
 * documentTypes here by id, both to pick the selected document and to tell whether a type is
 * two-sided.
 */
package app.sdk

import app.config.DrawableIds
import app.config.RawAnimationResources
import app.config.ResourceIdsGroupB
import app.config.ResultListener
import app.model.SelectableOption
import app.model.Theme
import app.router.Router
import face.session.ComponentRegistry

object SdkGlobals {

    /**
     * This is a plain val rather than a const, so callers read it through the object at run time.
     */
    val sdkVersion = "2.13.3"

    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException. It is
     * internal, so only this module can set it.
     */
    internal lateinit var graph: ComponentRegistry
    /**
     * Starts as "en", which is one of the codes listed under the English entry of languages.
     */
    var language = "en"
    /**
     * Stays null until assigned, because nothing here gives it a default.
     */
    var brandName: String? = null
    var theme = Theme.WHITE
    /**
     * The unnamed seventh argument fills resIdLabel, as the last entry names it.
     * isDocumentTwoSided and hasBackSide are set independently, so PROOF_OF_ADDRESS is not
     * two-sided yet has a back side. SessionConfig.areDocumentsReady reads two-sidedness from this
     * table by id.
     */
    val documentTypes: Array<SelectableOption> = arrayOf(
        SelectableOption(
            id = "PASSPORT",
            resIdIcon = RawAnimationResources.rawPassport,
            resIdAnimation = RawAnimationResources.rawPassport,
            isDocumentTwoSided = false,
            isWithoutOverlay = true,
            ResourceIdsGroupB.passport,
            hasFrontSide = true,
            hasBackSide = false
        ),
        SelectableOption(
            id = "DRIVERS_LICENSE",
            resIdIcon = RawAnimationResources.rawDriversLicense,
            resIdAnimation = RawAnimationResources.rawDriversLicense,
            isDocumentTwoSided = true,
            isWithoutOverlay = false,
            ResourceIdsGroupB.driversLicense,
            hasFrontSide = true,
            hasBackSide = false
        ),
        SelectableOption(
            id = "NATIONAL_ID_CARD",
            resIdIcon = RawAnimationResources.rawNationalId,
            resIdAnimation = RawAnimationResources.rawNationalId,
            isDocumentTwoSided = true,
            isWithoutOverlay = false,
            ResourceIdsGroupB.nationalIdCard,
            hasFrontSide = true,
            hasBackSide = false
        ),
        SelectableOption(
            id = "COVID_VACCINATION_CARD",
            resIdIcon = RawAnimationResources.rawCovidVaccination,
            resIdAnimation = RawAnimationResources.rawCovidVaccination,
            isDocumentTwoSided = false,
            isWithoutOverlay = false,
            ResourceIdsGroupB.covidVaccinationCard,
            hasFrontSide = true,
            hasBackSide = true
        ),
        SelectableOption(
            id = "HEALTH_INSURANCE_CARD",
            resIdIcon = RawAnimationResources.rawHealthInsurance,
            resIdAnimation = RawAnimationResources.rawHealthInsurance,
            isDocumentTwoSided = true,
            isWithoutOverlay = false,
            ResourceIdsGroupB.healthInsuranceCard,
            hasFrontSide = true,
            hasBackSide = false
        ),
        SelectableOption(
            id = "HEALTH_INSURANCE_CARD_US",
            resIdIcon = RawAnimationResources.rawHealthInsurance,
            resIdAnimation = RawAnimationResources.rawHealthInsurance,
            isDocumentTwoSided = true,
            isWithoutOverlay = false,
            ResourceIdsGroupB.healthInsuranceCard,
            hasFrontSide = true,
            hasBackSide = false
        ),
        SelectableOption(
            id = "PROOF_OF_ADDRESS",
            resIdIcon = RawAnimationResources.rawProofOfAddress,
            resIdAnimation = RawAnimationResources.rawProofOfAddress,
            isDocumentTwoSided = false,
            isWithoutOverlay = false,
            resIdLabel = ResourceIdsGroupB.proofOfAddress,
            hasFrontSide = true,
            hasBackSide = true
        )
    )

    // Language name, icon resource and matching language codes
    var languages = mutableListOf(
        Triple("English", DrawableIds.iconEnglish, arrayOf("en", "us", "gb")),
        Triple("Deutsch", DrawableIds.iconGerman, arrayOf("de")),
        Triple("Español", DrawableIds.iconSpanish, arrayOf("es")),
        Triple("Français", DrawableIds.iconFrench, arrayOf("fr")),
        Triple("Dansk", DrawableIds.iconDanish, arrayOf("da")),
        Triple("Русский", DrawableIds.iconRussian, arrayOf("ru")),
        Triple("Lietuviškai", DrawableIds.iconLithuanian, arrayOf("lt")),
        Triple("Latviešu", DrawableIds.iconLatvian, arrayOf("lv")),
        Triple("Polski", DrawableIds.iconPolish, arrayOf("pl")),
        Triple("Italiano", DrawableIds.iconItalian, arrayOf("it")),
        Triple("日本語", DrawableIds.iconJapanese, arrayOf("ja")),
        Triple("한국어", DrawableIds.iconKorean, arrayOf("ko")),
        Triple("Nederlands", DrawableIds.iconDutch, arrayOf("nl")),
        Triple("Português", DrawableIds.iconPortuguese, arrayOf("pt")),
        Triple("中文", DrawableIds.iconChinese, arrayOf("zh")),
        Triple("Tiếng Việt", DrawableIds.iconVietnamese, arrayOf("vi"))
    )

    /**
     * This is a var, so it can be swapped for a new instance. ApiCustomization.updateFrom instead
     * changes this instance in place, so code holding a reference to it sees the new values.
     */
    var apiCustomization = ApiCustomization()

    /**
     * Follows the same rule as graph: it is lateinit and internal, and reading it before
     * assignment throws.
     */
    internal lateinit var router: Router

    /**
     * Null until a listener is set, so any call on it must check for null first.
     */
    var resultListener: ResultListener? = null

    /**
     * Replacing this drops the selected document and every collected DocumentData. Its
     * setDocumentId and areDocumentsReady resolve ids against documentTypes above, so an id
     * missing from that table leaves selectedDocument null.
     */
    var sessionConfig = SessionConfig()

}
