/*
 * Supplies int constants that other code reads as resource ids: first literal values grouped into
 * lettered families, then fields copied from the view ids of an external generated R.id class.
 * There is no logic and no call order. Each field is final, so its value is fixed once the class
 * is initialized and every reader sees the same number. The two halves stay current in different
 * ways: literals are copied into callers at compile time, while the copied fields follow whatever
 * the referenced R class holds.
 */
package app.config;

// Raw resource ids looked up by the rest of the app
public final class ResourceIdsGroupA
{
	/**
	 * Each uppercase letter has a 0, a 1 and an unsuffixed field, and A and B also have a 2; every
	 * lowercase letter further down has all four. ResourceIdsGroupB declares many of the same
	 * names with other values, so qualify each read with the class name, because static wildcard
	 * imports of both classes make an unqualified resIdA0 ambiguous and fail to compile.
	 */
	public static final int resIdA0 = 2131231091;
	public static final int resIdA1 = 2131231171;
	/**
	 * A final int initialized with a literal is a compile-time constant, so javac copies
	 * 2131230954 into every class that reads resIdA. After changing a value here, recompile all
	 * readers, or they keep the old number. Constants like this can also serve as switch case
	 * labels.
	 */
	public static final int resIdA = 2131230954;
	/**
	 * resIdA2 = 2131231280 and resIdB2 = 2131231371 are the two largest literals in the class; the
	 * lowercase 2 family ends at resIdLowerZ2 = 2131231254, below both.
	 */
	public static final int resIdA2 = 2131231280;

	public static final int resIdB0 = 2131231094;
	public static final int resIdB1 = 2131231172;
	/**
	 * Values rise with the letter but in uneven steps. From resIdA = 2131230954 to resIdB =
	 * 2131230969 is 15, while from resIdB to resIdC = 2131230970 is 1. So no id can be derived
	 * from another by adding a letter offset, and each field has to be read by name.
	 */
	public static final int resIdB = 2131230969;
	public static final int resIdB2 = 2131231371;

	public static final int resIdC0 = 2131231095;
	public static final int resIdC1 = 2131231173;
	public static final int resIdC = 2131230970;

	public static final int resIdD0 = 2131231096;
	public static final int resIdD1 = 2131231174;
	public static final int resIdD = 2131230973;

	public static final int resIdE0 = 2131231097;
	public static final int resIdE1 = 2131231175;
	public static final int resIdE = 2131230974;

	public static final int resIdF0 = 2131231098;
	public static final int resIdF1 = 2131231176;
	public static final int resIdF = 2131230975;

	public static final int resIdG0 = 2131231099;
	public static final int resIdG1 = 2131231177;
	public static final int resIdG = 2131230976;

	public static final int resIdH0 = 2131231100;
	public static final int resIdH1 = 2131231178;
	public static final int resIdH = 2131230977;

	/**
	 * The 0 family has gaps too: resIdH0 = 2131231100 is followed by resIdI0 = 2131231102, and no
	 * field in this class holds 2131231101.
	 */
	public static final int resIdI0 = 2131231102;
	public static final int resIdI1 = 2131231180;
	public static final int resIdI = 2131230978;

	public static final int resIdJ0 = 2131231103;
	public static final int resIdJ1 = 2131231181;
	/**
	 * resIdJ = 2131231029 is 51 past resIdI = 2131230978, and the unsuffixed uppercase run
	 * continues from here up to resIdZ = 2131231047.
	 */
	public static final int resIdJ = 2131231029;

	public static final int resIdK0 = 2131231104;
	public static final int resIdK1 = 2131231182;
	public static final int resIdK = 2131231030;

	public static final int resIdL0 = 2131231105;
	public static final int resIdL1 = 2131231184;
	public static final int resIdL = 2131231031;

	public static final int resIdM0 = 2131231106;
	public static final int resIdM1 = 2131231185;
	public static final int resIdM = 2131231032;

	public static final int resIdN0 = 2131231107;
	public static final int resIdN1 = 2131231186;
	public static final int resIdN = 2131231033;

	public static final int resIdO0 = 2131231109;
	public static final int resIdO1 = 2131231187;
	public static final int resIdO = 2131231034;

	public static final int resIdP0 = 2131231110;
	public static final int resIdP1 = 2131231188;
	public static final int resIdP = 2131231036;

	public static final int resIdQ0 = 2131231111;
	public static final int resIdQ1 = 2131231189;
	public static final int resIdQ = 2131231037;

	public static final int resIdR0 = 2131231112;
	public static final int resIdR1 = 2131231190;
	public static final int resIdR = 2131231039;

	public static final int resIdS0 = 2131231113;
	public static final int resIdS1 = 2131231191;
	public static final int resIdS = 2131231040;

	public static final int resIdT0 = 2131231114;
	public static final int resIdT1 = 2131231192;
	public static final int resIdT = 2131231041;

	public static final int resIdU0 = 2131231115;
	public static final int resIdU1 = 2131231193;
	public static final int resIdU = 2131231042;

	public static final int resIdV0 = 2131231116;
	public static final int resIdV1 = 2131231194;
	public static final int resIdV = 2131231043;

	public static final int resIdW0 = 2131231117;
	/**
	 * resIdW1 = 2131231197 follows resIdV1 = 2131231194 with a step of 3, another place where the
	 * 1 family is not contiguous.
	 */
	public static final int resIdW1 = 2131231197;
	public static final int resIdW = 2131231044;

	public static final int resIdX0 = 2131231118;
	public static final int resIdX1 = 2131231198;
	public static final int resIdX = 2131231045;

	public static final int resIdY0 = 2131231119;
	public static final int resIdY1 = 2131231199;
	public static final int resIdY = 2131231046;

	/**
	 * With resIdZ0 = 2131231121, the uppercase 0 family spans 2131231091 to 2131231121, and
	 * resIdZ1 = 2131231200 closes the uppercase 1 family that began at resIdA1 = 2131231171.
	 */
	public static final int resIdZ0 = 2131231121;
	public static final int resIdZ1 = 2131231200;
	public static final int resIdZ = 2131231047;

	/**
	 * Sorted by value, the families never overlap. The order is: lowercase unsuffixed (2131230787
	 * to 2131230953), uppercase unsuffixed (from 2131230954), lowercase 0 (from 2131231049),
	 * uppercase 0 (from 2131231091), lowercase 1 (from 2131231122), uppercase 1 (from 2131231171),
	 * lowercase 2 (from 2131231203), then resIdA2 and resIdB2. Hence no two literals in this class
	 * are equal, and a value identifies exactly one field here.
	 */
	public static final int resIdLowerA0 = 2131231049;
	public static final int resIdLowerA1 = 2131231122;
	public static final int resIdLowerA = 2131230787;
	public static final int resIdLowerA2 = 2131231203;

	public static final int resIdLowerB0 = 2131231052;
	public static final int resIdLowerB1 = 2131231123;
	public static final int resIdLowerB = 2131230788;
	public static final int resIdLowerB2 = 2131231204;

	public static final int resIdLowerC0 = 2131231053;
	public static final int resIdLowerC1 = 2131231125;
	public static final int resIdLowerC = 2131230789;
	public static final int resIdLowerC2 = 2131231205;

	public static final int resIdLowerD0 = 2131231055;
	public static final int resIdLowerD1 = 2131231126;
	public static final int resIdLowerD = 2131230790;
	public static final int resIdLowerD2 = 2131231206;

	public static final int resIdLowerE0 = 2131231059;
	public static final int resIdLowerE1 = 2131231127;
	public static final int resIdLowerE = 2131230816;
	public static final int resIdLowerE2 = 2131231207;

	public static final int resIdLowerF0 = 2131231060;
	public static final int resIdLowerF1 = 2131231128;
	public static final int resIdLowerF = 2131230886;
	public static final int resIdLowerF2 = 2131231208;

	public static final int resIdLowerG0 = 2131231061;
	public static final int resIdLowerG1 = 2131231131;
	public static final int resIdLowerG = 2131230887;
	public static final int resIdLowerG2 = 2131231209;

	public static final int resIdLowerH0 = 2131231062;
	public static final int resIdLowerH1 = 2131231132;
	public static final int resIdLowerH = 2131230888;
	public static final int resIdLowerH2 = 2131231210;

	public static final int resIdLowerI0 = 2131231063;
	public static final int resIdLowerI1 = 2131231133;
	public static final int resIdLowerI = 2131230889;
	public static final int resIdLowerI2 = 2131231211;

	public static final int resIdLowerJ0 = 2131231064;
	public static final int resIdLowerJ1 = 2131231134;
	public static final int resIdLowerJ = 2131230893;
	public static final int resIdLowerJ2 = 2131231212;

	public static final int resIdLowerK0 = 2131231065;
	public static final int resIdLowerK1 = 2131231136;
	public static final int resIdLowerK = 2131230894;
	public static final int resIdLowerK2 = 2131231213;

	public static final int resIdLowerL0 = 2131231066;
	public static final int resIdLowerL1 = 2131231137;
	public static final int resIdLowerL = 2131230895;
	public static final int resIdLowerL2 = 2131231214;

	public static final int resIdLowerM0 = 2131231067;
	public static final int resIdLowerM1 = 2131231138;
	public static final int resIdLowerM = 2131230897;
	public static final int resIdLowerM2 = 2131231215;

	public static final int resIdLowerN0 = 2131231068;
	public static final int resIdLowerN1 = 2131231142;
	public static final int resIdLowerN = 2131230899;
	public static final int resIdLowerN2 = 2131231216;

	public static final int resIdLowerO0 = 2131231069;
	public static final int resIdLowerO1 = 2131231143;
	public static final int resIdLowerO = 2131230915;
	public static final int resIdLowerO2 = 2131231217;

	public static final int resIdLowerP0 = 2131231070;
	public static final int resIdLowerP1 = 2131231145;
	public static final int resIdLowerP = 2131230916;
	public static final int resIdLowerP2 = 2131231218;

	public static final int resIdLowerQ0 = 2131231071;
	public static final int resIdLowerQ1 = 2131231147;
	public static final int resIdLowerQ = 2131230924;
	public static final int resIdLowerQ2 = 2131231221;

	public static final int resIdLowerR0 = 2131231072;
	public static final int resIdLowerR1 = 2131231149;
	public static final int resIdLowerR = 2131230925;
	public static final int resIdLowerR2 = 2131231223;

	public static final int resIdLowerS0 = 2131231077;
	public static final int resIdLowerS1 = 2131231150;
	public static final int resIdLowerS = 2131230945;
	public static final int resIdLowerS2 = 2131231224;

	public static final int resIdLowerT0 = 2131231078;
	public static final int resIdLowerT1 = 2131231152;
	public static final int resIdLowerT = 2131230947;
	public static final int resIdLowerT2 = 2131231225;

	public static final int resIdLowerU0 = 2131231080;
	public static final int resIdLowerU1 = 2131231153;
	public static final int resIdLowerU = 2131230948;
	public static final int resIdLowerU2 = 2131231226;

	public static final int resIdLowerV0 = 2131231081;
	public static final int resIdLowerV1 = 2131231154;
	public static final int resIdLowerV = 2131230949;
	public static final int resIdLowerV2 = 2131231228;

	public static final int resIdLowerW0 = 2131231084;
	public static final int resIdLowerW1 = 2131231155;
	public static final int resIdLowerW = 2131230950;
	public static final int resIdLowerW2 = 2131231229;

	public static final int resIdLowerX0 = 2131231087;
	public static final int resIdLowerX1 = 2131231156;
	public static final int resIdLowerX = 2131230951;
	public static final int resIdLowerX2 = 2131231230;

	public static final int resIdLowerY0 = 2131231088;
	public static final int resIdLowerY1 = 2131231157;
	public static final int resIdLowerY = 2131230952;
	/**
	 * resIdLowerY2 = 2131231243 is 13 past resIdLowerX2 = 2131231230, and resIdLowerZ2 =
	 * 2131231254 is 11 further on. These are the widest steps in the lowercase 2 family.
	 */
	public static final int resIdLowerY2 = 2131231243;

	public static final int resIdLowerZ0 = 2131231089;
	public static final int resIdLowerZ1 = 2131231161;
	public static final int resIdLowerZ = 2131230953;
	/**
	 * resIdLowerZ = 2131230953 sits one below resIdA = 2131230954, so the lowercase and uppercase
	 * unsuffixed runs meet with no gap.
	 */
	public static final int resIdLowerZ2 = 2131231254;

	// View ids by name (R.id.<name in snake_case>).
	public static final int button_card = com.velvefen.passbase_sdk.R.id.button_card;
	/**
	 * From here on the fields are not literals but copies of fields in an external generated R.id
	 * class. Each is a compile-time constant only if the field it reads is itself a constant
	 * variable. Otherwise it is assigned when this class initializes and cannot serve as a switch
	 * case label.
	 */
	public static final int button_logo = com.velvefen.passbase_sdk.R.id.button_logo;
	public static final int button_text = com.velvefen.passbase_sdk.R.id.button_text;
	/**
	 * Fields named in camelCase read the snake_case R.id field made of the same words; for
	 * example, closeConfirmationAction reads close_confirmation_action. The snake_case fields read
	 * the R.id field with the identical name. Because each initializer names its source, removing
	 * or renaming that id stops this class from compiling instead of leaving a stale number.
	 */
	public static final int closeConfirmationAction = com.velvefen.passbase_sdk.R.id.close_confirmation_action;
	public static final int closeConfirmationNo = com.velvefen.passbase_sdk.R.id.close_confirmation_no;
	public static final int closeConfirmationToolbar = com.velvefen.passbase_sdk.R.id.close_confirmation_toolbar;
	public static final int congratsDoneAction = com.velvefen.passbase_sdk.R.id.congrats_done_action;
	public static final int congratsDoneAnimation = com.velvefen.passbase_sdk.R.id.congrats_done_animation;
	public static final int congratsDoneProgress = com.velvefen.passbase_sdk.R.id.congrats_done_progress;
	public static final int congratsDoneSubtitle = com.velvefen.passbase_sdk.R.id.congrats_done_subtitle;
	public static final int congratsDoneTitle = com.velvefen.passbase_sdk.R.id.congrats_done_title;
	public static final int congratsDoneToolbar = com.velvefen.passbase_sdk.R.id.congrats_done_toolbar;
	public static final int consentStepNumber = com.velvefen.passbase_sdk.R.id.consent_step_number;
	public static final int consentStepTitle = com.velvefen.passbase_sdk.R.id.consent_step_title;
	public static final int content_layout = com.velvefen.passbase_sdk.R.id.content_layout;
	/**
	 * These document popup fields, together with layoutDocumentPopupContinue and
	 * layoutDocumentPopupNo below, each read a distinct R.id name under the document_popup or
	 * layout_document_popup prefix.
	 */
	public static final int documentPopupFooter = com.velvefen.passbase_sdk.R.id.document_popup_footer;
	public static final int documentPopupImage = com.velvefen.passbase_sdk.R.id.document_popup_image;
	public static final int documentPopupImageBackground = com.velvefen.passbase_sdk.R.id.document_popup_image_background;
	public static final int documentPopupParent = com.velvefen.passbase_sdk.R.id.document_popup_parent;
	public static final int documentPopupSheet = com.velvefen.passbase_sdk.R.id.document_popup_sheet;
	public static final int documentPopupTip = com.velvefen.passbase_sdk.R.id.document_popup_tip;
	public static final int documentPopupTitle = com.velvefen.passbase_sdk.R.id.document_popup_title;
	public static final int emailActionButton = com.velvefen.passbase_sdk.R.id.email_action_button;
	public static final int emailEdit = com.velvefen.passbase_sdk.R.id.email_edit;
	public static final int emailParent = com.velvefen.passbase_sdk.R.id.email_parent;
	public static final int emailProgress = com.velvefen.passbase_sdk.R.id.email_progress;
	public static final int emailToolbar = com.velvefen.passbase_sdk.R.id.email_toolbar;
	public static final int hint_image = com.velvefen.passbase_sdk.R.id.hint_image;
	public static final int hint_text = com.velvefen.passbase_sdk.R.id.hint_text;
	public static final int hints_container = com.velvefen.passbase_sdk.R.id.hints_container;
	public static final int layoutDocumentPopupContinue = com.velvefen.passbase_sdk.R.id.layout_document_popup_continue;
	public static final int layoutDocumentPopupNo = com.velvefen.passbase_sdk.R.id.layout_document_popup_no;
	public static final int logo_text = com.velvefen.passbase_sdk.R.id.logo_text;
	/**
	 * The reusable_item and reusable_resource fields keep their R.id names unchanged, prefix
	 * included, so a search for a resource name also finds its field.
	 */
	public static final int passbase_reusable_item_checkbox = com.velvefen.passbase_sdk.R.id.passbase_reusable_item_checkbox;
	public static final int passbase_reusable_item_info = com.velvefen.passbase_sdk.R.id.passbase_reusable_item_info;
	public static final int passbase_reusable_item_title = com.velvefen.passbase_sdk.R.id.passbase_reusable_item_title;
	public static final int passbase_reusable_resource_action = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_action;
	public static final int passbase_reusable_resource_brand = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_brand;
	public static final int passbase_reusable_resource_brand_letter = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_brand_letter;
	public static final int passbase_reusable_resource_img_1 = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_img_1;
	public static final int passbase_reusable_resource_items = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_items;
	public static final int passbase_reusable_resource_layout = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_layout;
	public static final int passbase_reusable_resource_progress = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_progress;
	public static final int passbase_reusable_resource_tip1 = com.velvefen.passbase_sdk.R.id.passbase_reusable_resource_tip1;
	public static final int passbase_securely_data_transfer_action = com.velvefen.passbase_sdk.R.id.passbase_securely_data_transfer_action;
	public static final int passbase_securely_data_transfer_parent = com.velvefen.passbase_sdk.R.id.passbase_securely_data_transfer_parent;
	public static final int passbase_securely_data_transfer_progress = com.velvefen.passbase_sdk.R.id.passbase_securely_data_transfer_progress;
	/**
	 * toolbar and the field ending in _toolbar read two different R.id names. toolbarBack,
	 * toolbarClose, toolbarLogo, toolbarSubtitle and toolbarTitle read toolbar_back,
	 * toolbar_close, toolbar_logo, toolbar_subtitle and toolbar_title.
	 */
	public static final int passbase_toolbar = com.velvefen.passbase_sdk.R.id.passbase_toolbar;
	public static final int root_container = com.velvefen.passbase_sdk.R.id.root_container;
	public static final int secondary_container = com.velvefen.passbase_sdk.R.id.secondary_container;
	public static final int toolbar = com.velvefen.passbase_sdk.R.id.toolbar;
	public static final int toolbarBack = com.velvefen.passbase_sdk.R.id.toolbar_back;
	public static final int toolbarClose = com.velvefen.passbase_sdk.R.id.toolbar_close;
	public static final int toolbarLogo = com.velvefen.passbase_sdk.R.id.toolbar_logo;
	public static final int toolbarSubtitle = com.velvefen.passbase_sdk.R.id.toolbar_subtitle;
	public static final int toolbarTitle = com.velvefen.passbase_sdk.R.id.toolbar_title;
}
