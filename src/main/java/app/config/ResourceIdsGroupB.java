/*
 * Supplies int constants used as resource ids: literal values in the same lettered families as
 * ResourceIdsGroupA, then fields copied from an external generated R.string class. The copied
 * fields cover document types, per-document prompts, and summary and tooltip texts. There is no
 * logic; each field is final and read directly, so callers depend only on the values. Literals are
 * copied into callers at compile time, while the copied fields track the R.string fields they
 * name.
 */
package app.config;

// Raw resource ids looked up by the rest of the app
public final class ResourceIdsGroupB
{
	/**
	 * Each uppercase and lowercase letter has a 0, a 1 and an unsuffixed field, with no 2 suffix.
	 * Every literal here lies between 2131689472 and 2131690123, above the largest literal in
	 * ResourceIdsGroupA (2131231371), so the same-named fields of the two classes never hold equal
	 * values. Qualify them with the class name, since static wildcard imports of both make resIdA0
	 * ambiguous.
	 */
	public static final int resIdA0 = 2131689792;
	/**
	 * resIdA1 = 2131690084 is exactly one above resIdLowerZ1 = 2131690083, so the lowercase and
	 * uppercase 1 families meet without a gap.
	 */
	public static final int resIdA1 = 2131690084;
	/**
	 * resIdA = 2131689549 is a compile-time constant, so javac copies it into each reader;
	 * changing it here means recompiling those readers too.
	 */
	public static final int resIdA = 2131689549;

	public static final int resIdB0 = 2131689793;
	public static final int resIdB1 = 2131690085;
	/**
	 * Steps between letters are uneven: from resIdA = 2131689549 to resIdB = 2131689563 is 14, and
	 * from resIdB to resIdC = 2131689564 is 1. So no id can be reached from another by adding a
	 * letter offset.
	 */
	public static final int resIdB = 2131689563;

	public static final int resIdC0 = 2131689801;
	public static final int resIdC1 = 2131690086;
	public static final int resIdC = 2131689564;

	public static final int resIdD0 = 2131689802;
	public static final int resIdD1 = 2131690087;
	public static final int resIdD = 2131689565;

	public static final int resIdE0 = 2131689803;
	public static final int resIdE1 = 2131690088;
	public static final int resIdE = 2131689574;

	public static final int resIdF0 = 2131689804;
	public static final int resIdF1 = 2131690092;
	public static final int resIdF = 2131689576;

	public static final int resIdG0 = 2131689805;
	public static final int resIdG1 = 2131690097;
	public static final int resIdG = 2131689577;

	public static final int resIdH0 = 2131689806;
	public static final int resIdH1 = 2131690098;
	public static final int resIdH = 2131689578;

	public static final int resIdI0 = 2131689807;
	public static final int resIdI1 = 2131690099;
	public static final int resIdI = 2131689580;

	public static final int resIdJ0 = 2131689808;
	public static final int resIdJ1 = 2131690102;
	public static final int resIdJ = 2131689581;

	public static final int resIdK0 = 2131689809;
	public static final int resIdK1 = 2131690103;
	public static final int resIdK = 2131689586;

	public static final int resIdL0 = 2131689810;
	public static final int resIdL1 = 2131690104;
	public static final int resIdL = 2131689587;

	public static final int resIdM0 = 2131689812;
	public static final int resIdM1 = 2131690106;
	public static final int resIdM = 2131689596;

	public static final int resIdN0 = 2131689813;
	public static final int resIdN1 = 2131690107;
	public static final int resIdN = 2131689602;

	public static final int resIdO0 = 2131689814;
	public static final int resIdO1 = 2131690108;
	public static final int resIdO = 2131689605;

	public static final int resIdP0 = 2131689815;
	public static final int resIdP1 = 2131690109;
	public static final int resIdP = 2131689609;

	public static final int resIdQ0 = 2131689816;
	public static final int resIdQ1 = 2131690110;
	public static final int resIdQ = 2131689613;

	/**
	 * resIdR0 = 2131689826 is 10 past resIdQ0 = 2131689816, and resIdS0 = 2131689872 is 46 past
	 * that. The uppercase 0 family has wide gaps here and again before W0 and Y0.
	 */
	public static final int resIdR0 = 2131689826;
	public static final int resIdR1 = 2131690112;
	public static final int resIdR = 2131689615;

	public static final int resIdS0 = 2131689872;
	public static final int resIdS1 = 2131690113;
	public static final int resIdS = 2131689616;

	public static final int resIdT0 = 2131689873;
	public static final int resIdT1 = 2131690114;
	public static final int resIdT = 2131689618;

	public static final int resIdU0 = 2131689874;
	public static final int resIdU1 = 2131690115;
	public static final int resIdU = 2131689620;

	public static final int resIdV0 = 2131689876;
	public static final int resIdV1 = 2131690116;
	public static final int resIdV = 2131689625;

	public static final int resIdW0 = 2131689891;
	public static final int resIdW1 = 2131690117;
	public static final int resIdW = 2131689626;

	public static final int resIdX0 = 2131689892;
	public static final int resIdX1 = 2131690118;
	public static final int resIdX = 2131689627;

	/**
	 * resIdY0 = 2131689907 follows resIdX0 = 2131689892 with a step of 15, and resIdZ0 =
	 * 2131689908 ends the family.
	 */
	public static final int resIdY0 = 2131689907;
	public static final int resIdY1 = 2131690119;
	public static final int resIdY = 2131689628;

	public static final int resIdZ0 = 2131689908;
	public static final int resIdZ1 = 2131690123;
	/**
	 * resIdZ = 2131689630 ends the uppercase unsuffixed run that began at resIdA = 2131689549. The
	 * lowercase 0 run starts above it at resIdLowerA0 = 2131689638.
	 */
	public static final int resIdZ = 2131689630;

	/**
	 * Sorted by value, the families do not overlap: lowercase unsuffixed (2131689472 to
	 * 2131689548), uppercase unsuffixed (2131689549 to 2131689630), lowercase 0 (2131689638 to
	 * 2131689791), uppercase 0 (2131689792 to 2131689908), lowercase 1 (2131689935 to 2131690083),
	 * uppercase 1 (2131690084 to 2131690123). So no two literals in this class are equal.
	 */
	public static final int resIdLowerA0 = 2131689638;
	public static final int resIdLowerA1 = 2131689935;
	/**
	 * resIdLowerA = 2131689472 is the smallest value in the class.
	 */
	public static final int resIdLowerA = 2131689472;

	public static final int resIdLowerB0 = 2131689639;
	public static final int resIdLowerB1 = 2131689936;
	public static final int resIdLowerB = 2131689473;

	public static final int resIdLowerC0 = 2131689645;
	public static final int resIdLowerC1 = 2131689938;
	public static final int resIdLowerC = 2131689474;

	public static final int resIdLowerD0 = 2131689646;
	public static final int resIdLowerD1 = 2131689941;
	public static final int resIdLowerD = 2131689487;

	public static final int resIdLowerE0 = 2131689680;
	public static final int resIdLowerE1 = 2131689942;
	public static final int resIdLowerE = 2131689488;

	public static final int resIdLowerF0 = 2131689681;
	public static final int resIdLowerF1 = 2131689943;
	public static final int resIdLowerF = 2131689489;

	public static final int resIdLowerG0 = 2131689685;
	public static final int resIdLowerG1 = 2131689944;
	public static final int resIdLowerG = 2131689490;

	public static final int resIdLowerH0 = 2131689689;
	public static final int resIdLowerH1 = 2131689945;
	public static final int resIdLowerH = 2131689491;

	public static final int resIdLowerI0 = 2131689695;
	public static final int resIdLowerI1 = 2131689946;
	public static final int resIdLowerI = 2131689494;

	/**
	 * resIdLowerJ1 = 2131690033 is 87 past resIdLowerI1 = 2131689946, the largest step inside the
	 * lowercase 1 family.
	 */
	public static final int resIdLowerJ0 = 2131689712;
	public static final int resIdLowerJ1 = 2131690033;
	public static final int resIdLowerJ = 2131689495;

	public static final int resIdLowerK0 = 2131689714;
	public static final int resIdLowerK1 = 2131690035;
	public static final int resIdLowerK = 2131689498;

	public static final int resIdLowerL0 = 2131689715;
	public static final int resIdLowerL1 = 2131690052;
	public static final int resIdLowerL = 2131689499;

	public static final int resIdLowerM0 = 2131689716;
	public static final int resIdLowerM1 = 2131690053;
	public static final int resIdLowerM = 2131689500;

	public static final int resIdLowerN0 = 2131689721;
	public static final int resIdLowerN1 = 2131690054;
	public static final int resIdLowerN = 2131689506;

	public static final int resIdLowerO0 = 2131689728;
	public static final int resIdLowerO1 = 2131690055;
	public static final int resIdLowerO = 2131689507;

	public static final int resIdLowerP0 = 2131689740;
	public static final int resIdLowerP1 = 2131690056;
	public static final int resIdLowerP = 2131689510;

	public static final int resIdLowerQ0 = 2131689747;
	public static final int resIdLowerQ1 = 2131690057;
	public static final int resIdLowerQ = 2131689512;

	public static final int resIdLowerR0 = 2131689750;
	public static final int resIdLowerR1 = 2131690058;
	public static final int resIdLowerR = 2131689513;

	public static final int resIdLowerS0 = 2131689779;
	public static final int resIdLowerS1 = 2131690059;
	public static final int resIdLowerS = 2131689521;

	public static final int resIdLowerT0 = 2131689780;
	public static final int resIdLowerT1 = 2131690062;
	public static final int resIdLowerT = 2131689522;

	public static final int resIdLowerU0 = 2131689786;
	public static final int resIdLowerU1 = 2131690063;
	public static final int resIdLowerU = 2131689525;

	public static final int resIdLowerV0 = 2131689787;
	public static final int resIdLowerV1 = 2131690068;
	public static final int resIdLowerV = 2131689532;

	public static final int resIdLowerW0 = 2131689788;
	public static final int resIdLowerW1 = 2131690080;
	public static final int resIdLowerW = 2131689533;

	public static final int resIdLowerX0 = 2131689789;
	public static final int resIdLowerX1 = 2131690081;
	public static final int resIdLowerX = 2131689534;

	public static final int resIdLowerY0 = 2131689790;
	public static final int resIdLowerY1 = 2131690082;
	public static final int resIdLowerY = 2131689547;

	/**
	 * resIdLowerZ0 = 2131689791 is one below resIdA0 = 2131689792, and resIdLowerZ = 2131689548 is
	 * one below resIdA = 2131689549. These are the same kind of meeting points as in the 1 family.
	 */
	public static final int resIdLowerZ0 = 2131689791;
	public static final int resIdLowerZ1 = 2131690083;
	public static final int resIdLowerZ = 2131689548;

	// Strings by name (R.string.<name in snake_case>).
	public static final int COVID_VACCINATION_CARD = com.velvefen.passbase_sdk.R.string.covid_vaccination_card;
	/**
	 * DRIVERS_LICENSE and driversLicense read the same R.string field. The same holds for the
	 * other five uppercase constants and their camelCase twins further down (covidVaccinationCard,
	 * healthInsuranceCard, nationalIdCard, passport, proofOfAddress), so each pair holds the same
	 * value. If those R fields are constant variables, two twins cannot both be case labels of one
	 * switch; that is a duplicate-label compile error.
	 */
	public static final int DRIVERS_LICENSE = com.velvefen.passbase_sdk.R.string.drivers_license;
	public static final int HEALTH_INSURANCE_CARD = com.velvefen.passbase_sdk.R.string.health_insurance_card;
	public static final int NATIONAL_ID_CARD = com.velvefen.passbase_sdk.R.string.national_id_card;
	public static final int PASSPORT = com.velvefen.passbase_sdk.R.string.passport;
	public static final int PROOF_OF_ADDRESS = com.velvefen.passbase_sdk.R.string.proof_of_address;
	/**
	 * covidVaccinationCard reads the same field as COVID_VACCINATION_CARD, so comparing an id
	 * against either name gives the same result.
	 */
	public static final int covidVaccinationCard = com.velvefen.passbase_sdk.R.string.covid_vaccination_card;
	/**
	 * There is one popup tip per document type: covid, drivers license, health card, id card,
	 * passport and proof of address. These match the six uppercase document-type constants above.
	 */
	public static final int documentPopupCovidTip = com.velvefen.passbase_sdk.R.string.document_popup_covid_tip;
	public static final int documentPopupDocumentType = com.velvefen.passbase_sdk.R.string.document_popup_document_type;
	public static final int documentPopupDriversLicenseTip = com.velvefen.passbase_sdk.R.string.document_popup_drivers_license_tip;
	public static final int documentPopupFooterText = com.velvefen.passbase_sdk.R.string.document_popup_footer_text;
	public static final int documentPopupHealthCardTip = com.velvefen.passbase_sdk.R.string.document_popup_health_card_tip;
	public static final int documentPopupIdCardTip = com.velvefen.passbase_sdk.R.string.document_popup_id_card_tip;
	public static final int documentPopupPassportTip = com.velvefen.passbase_sdk.R.string.document_popup_passport_tip;
	public static final int documentPopupProofOfAddressTip = com.velvefen.passbase_sdk.R.string.document_popup_proof_of_address_tip;
	public static final int driversLicense = com.velvefen.passbase_sdk.R.string.drivers_license;
	public static final int finishMessage = com.velvefen.passbase_sdk.R.string.finish_message;
	public static final int healthInsuranceCard = com.velvefen.passbase_sdk.R.string.health_insurance_card;
	public static final int nationalIdCard = com.velvefen.passbase_sdk.R.string.national_id_card;
	public static final int passport = com.velvefen.passbase_sdk.R.string.passport;
	/**
	 * The prepare strings come in Back and Front pairs for drivers license, health insurance and
	 * national ID, and as one string each for the vaccination card and passport. The scan and turn
	 * strings below repeat these eight combinations, and scan adds proof of address.
	 */
	public static final int prepareCovidVaccinationCard = com.velvefen.passbase_sdk.R.string.prepare_covid_vaccination_card;
	public static final int prepareDriversLicenseBack = com.velvefen.passbase_sdk.R.string.prepare_drivers_license_back;
	public static final int prepareDriversLicenseFront = com.velvefen.passbase_sdk.R.string.prepare_drivers_license_front;
	public static final int prepareHealthInsuranceBack = com.velvefen.passbase_sdk.R.string.prepare_health_insurance_back;
	public static final int prepareHealthInsuranceFront = com.velvefen.passbase_sdk.R.string.prepare_health_insurance_front;
	public static final int prepareNationalIDBack = com.velvefen.passbase_sdk.R.string.prepare_national_id_back;
	public static final int prepareNationalIDFront = com.velvefen.passbase_sdk.R.string.prepare_national_id_front;
	public static final int preparePassport = com.velvefen.passbase_sdk.R.string.prepare_passport;
	/**
	 * proofOfAddress holds the same value as PROOF_OF_ADDRESS; the two explanation fields that
	 * follow read separate R.string names.
	 */
	public static final int proofOfAddress = com.velvefen.passbase_sdk.R.string.proof_of_address;
	public static final int proofOfAddressExplanationSubtitle = com.velvefen.passbase_sdk.R.string.proof_of_address_explanation_subtitle;
	public static final int proofOfAddressExplanationTitle = com.velvefen.passbase_sdk.R.string.proof_of_address_explanation_title;
	/**
	 * scanProofOfAddress is the only prompt among prepare, scan and turn that names proof of
	 * address. That makes nine scan fields against eight for each of the other two sets.
	 */
	public static final int scanCovidVaccinationCard = com.velvefen.passbase_sdk.R.string.scan_covid_vaccination_card;
	public static final int scanDriversLicenseBack = com.velvefen.passbase_sdk.R.string.scan_drivers_license_back;
	public static final int scanDriversLicenseFront = com.velvefen.passbase_sdk.R.string.scan_drivers_license_front;
	public static final int scanHealthInsuranceBack = com.velvefen.passbase_sdk.R.string.scan_health_insurance_back;
	public static final int scanHealthInsuranceFront = com.velvefen.passbase_sdk.R.string.scan_health_insurance_front;
	public static final int scanNationalIDBack = com.velvefen.passbase_sdk.R.string.scan_national_id_back;
	public static final int scanNationalIDFront = com.velvefen.passbase_sdk.R.string.scan_national_id_front;
	public static final int scanPassport = com.velvefen.passbase_sdk.R.string.scan_passport;
	public static final int scanProofOfAddress = com.velvefen.passbase_sdk.R.string.scan_proof_of_address;
	/**
	 * The summary fields cover email, location and selfie video. The tooltip fields cover those
	 * three plus tooltipDocument and tooltipAdditionalDocument.
	 */
	public static final int summaryEmail = com.velvefen.passbase_sdk.R.string.summary_email;
	public static final int summaryLocation = com.velvefen.passbase_sdk.R.string.summary_location;
	public static final int summarySelfieVideo = com.velvefen.passbase_sdk.R.string.summary_selfie_video;
	public static final int toolbarTitleWithLogo = com.velvefen.passbase_sdk.R.string.toolbar_title_with_logo;
	public static final int tooltipAdditionalDocument = com.velvefen.passbase_sdk.R.string.tooltip_additional_document;
	public static final int tooltipDocument = com.velvefen.passbase_sdk.R.string.tooltip_document;
	public static final int tooltipEmail = com.velvefen.passbase_sdk.R.string.tooltip_email;
	public static final int tooltipLocation = com.velvefen.passbase_sdk.R.string.tooltip_location;
	public static final int tooltipSelfieVideo = com.velvefen.passbase_sdk.R.string.tooltip_selfie_video;
	/**
	 * The turn fields pair with the prepare fields name for name, for example
	 * turnDriversLicenseBack with prepareDriversLicenseBack, so the sets can be checked against
	 * each other by name.
	 */
	public static final int turnCovidVaccinationCard = com.velvefen.passbase_sdk.R.string.turn_covid_vaccination_card;
	public static final int turnDriversLicenseBack = com.velvefen.passbase_sdk.R.string.turn_drivers_license_back;
	public static final int turnDriversLicenseFront = com.velvefen.passbase_sdk.R.string.turn_drivers_license_front;
	public static final int turnHealthInsuranceBack = com.velvefen.passbase_sdk.R.string.turn_health_insurance_back;
	public static final int turnHealthInsuranceFront = com.velvefen.passbase_sdk.R.string.turn_health_insurance_front;
	public static final int turnNationalIDBack = com.velvefen.passbase_sdk.R.string.turn_national_id_back;
	public static final int turnNationalIDFront = com.velvefen.passbase_sdk.R.string.turn_national_id_front;
	/**
	 * Like every field in this block, turnPassport reads an R.string field, so a renamed string
	 * resource makes this class fail to compile rather than hold an old number.
	 */
	public static final int turnPassport = com.velvefen.passbase_sdk.R.string.turn_passport;
}
