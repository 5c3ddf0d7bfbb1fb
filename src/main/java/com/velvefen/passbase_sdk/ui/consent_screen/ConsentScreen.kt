/*
 * Shows the consent step of a verification flow: a terms checkbox, a continue action, a footer
 * with terms and privacy links, a language picker and a numbered list of steps. The activity
 * implements ScreenContract, so ConsentPresenter receives checkbox and consent changes and calls
 * back into setProgressValue, setActionEnabled and setLanguageListOpen. Choosing a language
 * downloads its localization and then relaunches this same intent, carrying the isRefresh and
 * isCheck extras so the new instance restores the checkbox and skips its entry animations. The
 * companion start method is the entry point and passes the document ids that buildConsentSteps
 * reads.
 */
package com.velvefen.passbase_sdk.ui.consent_screen

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.text.HtmlCompat
import app.config.Animations
import app.config.Layouts
import app.config.Strings
import app.config.ViewIds
import app.consent.ScreenContract
import app.logging2.LogLevel
import app.sdk.SdkGlobals
import base.BaseActivity
import app.util.Utils
import app.utils.ProgressUtils
import app.utils.ViewUtils
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.consent_step_view.ConsentStepView
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen

class ConsentScreen : BaseActivity(), ScreenContract {
    /**
     * True only when this instance was relaunched by its own language switch; it turns off the
     * forward transition, the post-start animation and the animated progress fill.
     */
    private var isRefresh = false
    /**
     * Pairs of opening and closing tags found in the footer string; each pair is swapped for an
     * anchor start tag and closeTag before HTML parsing.
     */
    private val termsTags = "<terms>" to "</terms>"
    private val privacyTags = "<privacy>" to "</privacy>"
    private val closeTag = "</a>"
    private val organizationPlaceholder = "{organization}"
    private val termsLinkOpen = "<a href=\"https://sdk-docs.example/privacy-and-terms/\">"
    private val privacyLinkOpen =
        "<a href=\"https://sdk-docs.example/privacy-and-terms/privacy-policy-services/\">"
    private var consentDocs: Array<String> = arrayOf()

    private val localizationManager by lazy { SdkGlobals.graph.localizationManager }
    private val delayManager by lazy { SdkGlobals.graph.delayManager }
    private val resourceManager by lazy { SdkGlobals.graph.resourceManager }
    private lateinit var presenter: ConsentPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set by the language switch before the relaunch; a launch through start never puts this
        // extra, so it reads false there.
        isRefresh = intent.getBooleanExtra("isRefresh", false)
        presenter = ConsentPresenter(this)
        // The presenter needs the lifecycle assigned before observeLifecycle is called.
        presenter.lifecycle = lifecycle
        presenter.observeLifecycle()

        // A relaunch uses no transition, so the language change looks like an in-place refresh.
        if (!isRefresh) overridePendingTransition(Animations.forwardEnter, Animations.forwardExit)
        else overridePendingTransition(0, 0)
    }

    override fun onStart() {
        super.onStart()
        logTermsScreen()
    }

    override fun onBackPressed() {
        logger.logMessage("ConsentScreen onBackPressed called")
        // When the router cannot go back the press is swallowed and the activity stays open;
        // otherwise the router steps back before super finishes the activity.
        if (SdkGlobals.router.canGoBack()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(Animations.backEnter, Animations.backExit)
        }
    }

    override fun getLayoutId(): Int = Layouts.consentScreen

    override fun setCustomization() {
        logger.logMessage("ConsentScreen setCustomization")
        customizer.applyTo(this)

        // An empty logo triggers adjustPrepareLayout, which pulls the content up to the toolbar
        // top.
        findViewById<PBToolbarView>(ViewIds.consent_toolbar)
            .setOnEmptyLogoListener { adjustPrepareLayout() }

        findViewById<PBToolbarView>(ViewIds.consent_toolbar).apply {
            setupLogo(
                SdkGlobals.apiCustomization.logoUrl,
                SdkGlobals.graph.imageLoader,
                SdkGlobals.graph.resourceManager
            )
            setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        }
        // Skipped on a relaunch so the entry animation plays only once.
        if (!isRefresh) SdkGlobals.router.showAnimationAfterStartAnimation(this, ViewIds.passbase_prepare_verification_parent)
    }

    override fun setupActions() {
        bindToolbarListeners()
        val checkbox = findViewById<CheckBox>(ViewIds.consent_checkbox)
        // Restores the checked state carried across a language relaunch; false on a first launch.
        checkbox.isChecked = intent.getBooleanExtra("isCheck", false)

        // A CheckBox toggles itself before its click listener runs, so isChecked here is already
        // the new state; a timestamp is saved only on a change to checked.
        findViewById<CheckBox>(ViewIds.consent_checkbox)
            .setOnClickListener { it ->
                logger.logMessage("ConsentScreen click on checkbox checked ${checkbox.isChecked}")
                presenter.onCheckboxChanged(checkbox.isChecked)
                if (checkbox.isChecked) presenter.saveConsentTimestamp()
            }
        // Tells the presenter the restored state at once, so the action's enabled state matches
        // the checkbox before any click.
        presenter.onCheckboxChanged(checkbox.isChecked)

        ViewUtils.setOnClickDelayed(findViewById<View>(ViewIds.passbase_prepare_verification_action)) {
            logger.logMessage("ConsentScreen click on continue")
            presenter.onConsentChanged(checkbox.isChecked)

            // One second after continue, this collapses the language list if it is expanded and
            // rebuilds it otherwise; Handler() binds to the current thread's looper.
            Handler().postDelayed({
                this.setLanguageListOpen(true)
            }, 1000L)
        }

        findViewById<TextView>(ViewIds.security_footer_text)
            .apply {
                // For example "<terms>Terms</terms> of {organization}" becomes an anchor around
                // "Terms" followed by the session organization, or nothing when it is null; a
                // trailing line break is added.
                text = HtmlCompat.fromHtml(
                    getString(Strings.consentSecurityFooter)
                        .replace(termsTags.first, termsLinkOpen)
                        .replace(termsTags.second, closeTag)
                        .replace(privacyTags.first, privacyLinkOpen)
                        .replace(privacyTags.second, closeTag)
                        .replace(organizationPlaceholder, SdkGlobals.sessionConfig.organization ?: "") + "<br>",
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
                movementMethod = LinkMovementMethod.getInstance()
                // A tap on the footer text flips the checkbox and runs the same presenter calls as
                // the checkbox listener, since setting isChecked in code does not fire a click
                // listener.
                ViewUtils.setOnClickDelayed(this, 0L) {
                    logger.logMessage("ConsentScreen click on prepare verification check")
                    checkbox.isChecked = !checkbox.isChecked
                    presenter.onCheckboxChanged(checkbox.isChecked)
                    if (checkbox.isChecked) presenter.saveConsentTimestamp()
                }
            }
        // Taps on the background, content or steps go through setLanguageListOpen(true), which
        // collapses an expanded list.
        findViewById<View>(ViewIds.passbase_prepare_verification_parent)
            .setOnClickListener { onPrepareParentClick() }
        findViewById<View>(ViewIds.consent_content)
            .setOnClickListener { onPrepareParentClick() }
        findViewById<View>(ViewIds.consent_steps_layout)
            .setOnClickListener { onPrepareParentClick() }

        buildConsentSteps()
    }

    override fun setProgressValue(progressStart: Int?, progressUpper: Int?) {
        logger.logMessage("ConsentScreen set progress from $progressStart to $progressUpper")
        // The fill animates only on a first launch; a relaunch jumps straight to the values.
        ProgressUtils.animateProgress(
            findViewById<ProgressBar>(ViewIds.passbase_prepare_verification_progress),
            progressStart,
            progressUpper,
            !isRefresh
        )
    }

    override fun setActionEnabled(isEnabled: Boolean) {
        findViewById<ActionButton>(ViewIds.passbase_prepare_verification_action).setEnable(isEnabled)
    }

    /**
     * An argument of true collapses the list when its height is not zero; any other call,
     * including true on a collapsed list, rebuilds the list from SdkGlobals.languages.
     */
    override fun setLanguageListOpen(isOpen: Boolean) {
        if (isOpen) logger.logMessage("ConsentScreen close language list")
        else logger.logMessage("ConsentScreen open language list")

        // Captured by animateLanguageList and the header listener; every call starts it at false
        // and replaces the header listener, so the toggle uses the newest flag.
        var isLanguageListOpen = false

        fun animateLanguageList(isOpen: Boolean) {
            isLanguageListOpen = isOpen
            findViewById<View>(ViewIds.language_arrow).animate()
                .setDuration(300)
                .rotation(if (isOpen) 180f else 0f)
                .start()

            val languageListViewLocal = findViewById<View>(ViewIds.language_list_scroll)
            // Open animates the height from 0 to 320 dp and close animates it back to 0, both over
            // 300 ms.
            val fullListHeight = resourceManager.dpToPx(320)
            val fromAndTo = if (isOpen) 0 to fullListHeight else fullListHeight to 0

            ValueAnimator.ofInt(fromAndTo.first, fromAndTo.second).apply {
                duration = 300
                addUpdateListener { animation ->
                    val value = animation.animatedValue as Int

                    // Reassigning layoutParams on each frame makes the view lay out again at the
                    // new height.
                    languageListViewLocal.layoutParams =
                        languageListViewLocal.layoutParams.apply {
                            height = value
                        }
                }
                start()
            }

            // Open fades the header flag out and the header name in; close does the reverse.
            findViewById<View>(ViewIds.selected_language_flag)
                .animate()
                .setDuration(300)
                .alpha(if (isOpen) 0f else 1f)
                .start()

            findViewById<View>(ViewIds.selected_language_name)
                .animate()
                .setDuration(300)
                .alpha(if (isOpen) 1f else 0f)
                .start()
        }

        findViewById<View>(ViewIds.language_select_parent).setOnClickListener {
            logger.logMessage("ConsentScreen click on item select language parent")
            animateLanguageList(!isLanguageListOpen)
        }


        // A non-zero height means the list is expanded or still animating.
        if (isOpen && findViewById<View>(ViewIds.language_list_scroll).layoutParams.height != 0) {
            animateLanguageList(false)
        } else {
            val languages = SdkGlobals.languages
            val selectedLanguageCode = SdkGlobals.language
            var languageIndex = 0

            // Each entry holds a display name, a flag image resource and a list of codes; when
            // several entries hold the current code, the last one wins, and with no match index 0
            // stays.
            for ((i, lang) in languages.withIndex()) {
                for (code in lang.third) {
                    if (selectedLanguageCode == code) {
                        languageIndex = i
                        // pre-select language
                        SdkGlobals.language = lang.third[0]
                    }
                }
            }

            // Moves the chosen entry to the front of the shared list, so [A, B, C] with B chosen
            // becomes [B, A, C] and index 0 is now the selection.
            val selectedLanguage = languages[languageIndex]
            languages.removeAt(languageIndex)
            languages.add(0, selectedLanguage)
            languageIndex = 0

            val selectedLanguageImageView = findViewById<ImageView>(ViewIds.selected_language_flag)
            val selectedLanguageTextView = findViewById<TextView>(ViewIds.selected_language_name)

            // A negative index does nothing; otherwise the header is updated, the entry's first
            // code becomes the language and the localization download runs before any relaunch.
            val onSetLang = { index: Int ->
                languageIndex = index
                if (index >= 0) {
                    try {
                        selectedLanguageImageView.setImageResource(languages[index].second)
                        selectedLanguageTextView.text = languages[languageIndex].first

                        SdkGlobals.language = languages[languageIndex].third[0]

                        localizationManager.downloadLocalization(SdkGlobals.language) {

                            StartScreen.refreshAction.invoke()
                            // The extras go onto this activity's own intent, so the relaunch
                            // repeats it with the document ids intact.
                            intent.putExtra("isRefresh", true)
                            intent.putExtra(
                                "isCheck",
                                findViewById<CheckBox>(ViewIds.consent_checkbox).isChecked
                            )

                            // finish is handed to postDelayed while the new instance starts right
                            // away. The restart only happens after the localization download calls
                            // back.
                            delayManager
                                .postDelayed {
                                    presenter.refreshing = true
                                    finish()
                                    overridePendingTransition(0, 0)
                                }
                            startActivity(intent)
                        }
                    } catch (e: Exception) {
                        logger.sendMessage(
                            localClassName + " initLanguageList() Message: ${e.message}",
                            LogLevel.ERROR
                        )
                    }
                }
            }


            val listScrollView = findViewById<ScrollView>(ViewIds.language_list_scroll)
            val languageListView = findViewById<LinearLayout>(ViewIds.language_list_layout)
            // Clearing first stops each rebuild from adding a second set of rows.
            languageListView.removeAllViews()
            val inflater =
                baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            try {
                for (l in languages.indices) {
                    val view: View = inflater.inflate(Layouts.languageItem, null)
                    languageListView.addView(view)
                    val flag = view.findViewById<ImageView>(ViewIds.language_item_flag)
                    val name = view.findViewById<TextView>(ViewIds.language_item_name)
                    flag.setImageResource(languages[l].second)
                    name.text = languages[l].first
                    // Each row keeps the index it had in the list at build time; the clicked row
                    // moves to the top and the scroll resets after the move is laid out.
                    view.setOnClickListener { clickedView ->
                        logger.logMessage("ConsentScreen click on language item ${languages[l].first}")
                        onSetLang(l)
                        animateLanguageList(false)
                        languageListView.removeView(clickedView)
                        languageListView.addView(clickedView, 0)
                        listScrollView.post { listScrollView.scrollTo(0, 0) }
                    }
                }
            } catch (e: Exception) {
                logger.sendMessage(
                    localClassName + " initLanguageList() Message: ${e.message}",
                    LogLevel.ERROR
                )
            }


            // After the reordering, index 0 is the chosen language, so the header shows it.
            selectedLanguageImageView.setImageResource(languages[languageIndex].second)
            selectedLanguageTextView.text = languages[languageIndex].first
        }
    }

    fun adjustPrepareLayout() {
        val mainLayout = findViewById<ConstraintLayout>(ViewIds.passbase_prepare_verification_parent)
        // ConstraintSet.clone throws when any child lacks an id, so missing ids are generated
        // first.
        ViewUtils.children(mainLayout).forEach { v ->
            if (v.id == View.NO_ID) {
                v.id = View.generateViewId()
            }
        }
        findViewById<ConstraintLayout>(ViewIds.passbase_prepare_verification_parent).let { layout ->
            ConstraintSet().apply {
                clone(layout)
                // Anchors the content to the toolbar's top with a 12 dp margin, used when there is
                // no logo.
                connect(
                    ViewIds.toolbar_anchored_view,
                    ConstraintSet.TOP,
                    ViewIds.consent_toolbar,
                    ConstraintSet.TOP,
                    resourceManager.dpToPx(12)
                )
                applyTo(layout)
            }
        }
    }

    /**
     * Steps 1 and 2 are the fixed views in the layout; added steps are numbered from 3 in the
     * order they are appended.
     */
    fun buildConsentSteps() {
        // The consentDocs field stores the intent extra and falls back to an empty array when
        // absent.
        val stepsLayout = findViewById<LinearLayout>(ViewIds.consent_steps_layout)

        stepsLayout.let {
            this.consentDocs =
                intent.getStringArrayExtra("INTENT_KEY_CONSENT_DOCS") ?: arrayOf()

            val selectedDocs = mutableListOf<String>()
            // Labels follow the order of SdkGlobals.documentTypes; ids are compared after
            // Utils.normalize, and a key repeated in the extra adds its label twice.
            SdkGlobals.documentTypes.forEach { t ->
                this.consentDocs.forEach { key ->
                    if (Utils.normalize(t.id) == Utils.normalize(key))
                        selectedDocs += t.getLabel(this@ConsentScreen)
                }
            }

            findViewById<ConsentStepView>(ViewIds.first_step_view).apply {
                setNumber(1)
                setTitle(getString(Strings.agreeToTerms))
            }
            findViewById<ConsentStepView>(ViewIds.second_step_view).apply {
                setNumber(2)
                setTitle(getString(Strings.consentBulletLight))
            }


            var n = 3

            // For example, labels Passport and ID with separator "or" become step 3, "Passport or
            // ID", and numbering goes on from 4; with no match the router's documents start at 3.
            if (selectedDocs.isNotEmpty()) {
                n++
                stepsLayout.addView(
                    ConsentStepView(this).apply {
                        setNumber(3)
                        setTitle(selectedDocs.joinToString(" ${getString(Strings.documentListSeparator)} "))
                    }
                )
            }

            val docsRouter = SdkGlobals.router
            // These come from the router flags alone, so a document may show both in the joined
            // step and here.
            val documents = mutableListOf<String>().apply {

                if (docsRouter.hasPassport())
                    add(getString(Strings.PASSPORT))
                if (docsRouter.hasDriversLicense())
                    add(getString(Strings.DRIVERS_LICENSE))
                if (docsRouter.hasNationalIdCard())
                    add(getString(Strings.NATIONAL_ID_CARD))
                if (docsRouter.hasInsuranceCard())
                    add(getString(Strings.HEALTH_INSURANCE_CARD))
                if (docsRouter.hasAddressVerification())
                    add(getString(Strings.PROOF_OF_ADDRESS))
                if (docsRouter.hasCovidCard())
                    add(getString(Strings.COVID_VACCINATION_CARD))
            }
            documents.forEach { item ->
                val step = ConsentStepView(this)
                step.setNumber(n)
                step.setTitle(item)
                stepsLayout.addView(step)
                n++
            }
        }
    }

    private fun bindToolbarListeners() {
        findViewById<PBToolbarView>(ViewIds.consent_toolbar).apply {
            setCloseButtonListener {
                logger.logMessage(
                    "ConsentScreen click on finish"
                )
                // Close hands the dismissal to the presenter, while back goes through the same
                // path as the system back press.
                presenter.onConsentDismissed()
            }
            setBackButtonListener {
                logger.logMessage(
                    "ConsentScreen click on back"
                )
                onBackPressed()
            }
        }
    }

    private fun onPrepareParentClick() {
        logger.logMessage("ConsentScreen click on prepare verification parent")
        // Collapses the language list if it is expanded.
        setLanguageListOpen(true)
    }

    private fun logTermsScreen() {
        logger.logStartScreen("terms")
    }

    companion object {

        fun start(context: Context?, documentIds: Array<String>) {
            // A null context makes the call do nothing.
            context ?: return
            with(Intent(context, ConsentScreen::class.java)) {
                // Read back by buildConsentSteps; the isRefresh extra is not set, so the new
                // screen runs its entry animations.
                putExtra("INTENT_KEY_CONSENT_DOCS", documentIds)
                context.startActivity(this)
            }
        }

    }
}
