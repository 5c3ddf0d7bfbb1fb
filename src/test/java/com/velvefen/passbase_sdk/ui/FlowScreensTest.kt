/*
 * Robolectric tests that drive the SDK's flow screens from screen to screen by intent. startApp
 * resets the global SdkGlobals state, starts TestServer and publishes its key as a system
 * property, then launches the host; stopServer undoes those steps. A test either routes through
 * SdkGlobals.router or calls a screen's static start helper. opened() then takes the intent that
 * the previous activity started and builds that screen with Robolectric. Results are read back
 * from SdkGlobals fields, view state, activity finishing flags and the result text shown by the
 * host.
 */
package com.velvefen.passbase_sdk.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import app.config.Ids
import app.config.ResourceIdsGroupA
import app.config.ViewIds
import app.host.HostPresenter
import app.model.DocumentErrorType
import app.router.VerificationSteps
import app.sdk.ApiCustomization
import app.sdk.SdkGlobals
import app.sdk.SessionConfig
import com.solvidor.otostop.AppStart
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.additional_document_verification.AdditionalDocumentVerificationScreen
import com.velvefen.passbase_sdk.ui.close_confirmation.CloseConfirmationScreen
import com.velvefen.passbase_sdk.ui.consent_screen.ConsentScreen
import com.velvefen.passbase_sdk.ui.country.CountryScreen
import com.velvefen.passbase_sdk.ui.email_screen.EmailScreen
import com.velvefen.passbase_sdk.ui.error.ErrorScreen
import com.velvefen.passbase_sdk.ui.error.file_error.FileErrorActivity
import com.velvefen.passbase_sdk.ui.finish.FinishScreen
import com.velvefen.passbase_sdk.ui.identity_document_check.IdentityDocumentScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_email.ReAuthEmailScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_email_error.ReAuthPreEmailErrorScreen
import com.velvefen.passbase_sdk.ui.reauth.reauth_error.ReAuthErrorScreen
import com.velvefen.passbase_sdk.ui.reusable_resource.IdentityDocumentCheckScreen
import com.velvefen.passbase_sdk.ui.start_screen.StartScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import otostop.testing.TestServer
import otostop.testing.awaitMain
import java.time.Duration

/**
 * The flow screens as the Router opens them in the running app (graph built by PBInitProvider,
 * settings from the local server stand-in), each doing its job on input made for it.
 */
@RunWith(RobolectricTestRunner::class)
class FlowScreensTest {

    /**
     * Activity returned by AppStart.launcher(). It is the default origin for opened(), and its
     * content view holds the text that results() reads.
     */
    private lateinit var host: Activity

    @Before
    fun startApp() {
        // SdkGlobals is shared by every test in the process. Clearing the pending result and
        // installing fresh SessionConfig and ApiCustomization objects keeps values such as
        // consentDate, email or country from leaking in from an earlier test.
        HostPresenter.setPendingResult(null)
        SdkGlobals.sessionConfig = SessionConfig()
        SdkGlobals.apiCustomization = ApiCustomization()
        // startScreenLoadsThePickedLanguage switches the global language to "de". Resetting it
        // here and again in stopServer keeps the English texts asserted by other tests valid.
        SdkGlobals.language = "en"
        // The server is started and its key set before AppStart.launcher() runs, so both are in
        // place when the app comes up.
        TestServer.start()
        System.setProperty("otostop.apiKey", TestServer.apiKey)
        host = AppStart.launcher()
        // awaitMain is used throughout with blocks that yield null until a condition holds. Here
        // the condition is that the launched host has set a pending result; one simulated second
        // of main-looper work then follows.
        awaitMain { HostPresenter.getPendingResult() }
        idle(1)
    }

    @After
    fun stopServer() {
        System.clearProperty("otostop.apiKey")
        TestServer.stop()
        SdkGlobals.language = "en"
    }

    /**
     * Advances Robolectric's paused main looper by simulated time, running every task due within
     * it. Delayed work, such as the four-second auto-finish checked below, only runs through calls
     * like this.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** The next screen [from] started, which must be a [type]; built as Android would. */
    private fun <T : Activity> opened(type: Class<T>, from: Activity = host): T {
        // nextStartedActivity removes the intent from the queue of from, so one start can be
        // opened only once. A screen started through the host must be looked for on host, not on
        // the screen that triggered it.
        val intent = awaitMain { shadowOf(from).nextStartedActivity }
        assertEquals(type.name, intent.component?.className)
        // setup() creates, starts, resumes and shows the activity, so its views are bound and its
        // click handlers are live when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** Lets the Router open the first screen of [steps]. */
    private fun <T : Activity> routeTo(type: Class<T>, vararg steps: String): T {
        // LinkedHashMap keeps the step order as given, each step mapped to an empty list. For
        // example, routeTo(X, "terms", "email") gives {terms=[], email=[]}, and nextStep() then
        // opens the screen for "terms".
        SdkGlobals.router.initSteps(VerificationSteps().apply { stepMap = steps.associateWithTo(LinkedHashMap()) { mutableListOf<String>() } })
        SdkGlobals.router.nextStep()
        return opened(type)
    }

    /**
     * Takes the second child of the host's first content view as the result text. Tests search it
     * for lines such as "onSubmitted key-7", so this depends on that layout order.
     */
    private fun results(): String {
        val root = host.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        return (root.getChildAt(1) as TextView).text.toString()
    }

    /**
     * Returns the first direct child whose nameId TextView starts with name, so "Deutsch" also
     * matches a longer label. If no row matches, first() throws and the test fails.
     */
    private fun rowNamed(list: ViewGroup, nameId: Int, name: String): View =
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(nameId)?.text?.toString()?.startsWith(name) == true }

    @Test
    fun startScreenLoadsThePickedLanguage() {
        val start = routeTo(StartScreen::class.java, "start", "email")
        assertEquals("Verify your identity", start.findViewById<TextView>(R.id.passbase_start_screen_title).text.toString())
        val list = start.findViewById<LinearLayout>(R.id.passbase_language_list)
        // The language list has exactly one row per entry of SdkGlobals.languages.
        assertEquals(SdkGlobals.languages.size, list.childCount)
        rowNamed(list, R.id.passbase_language_item_name, "Deutsch").performClick()
        // the translations are fetched from the server, then the screen is shown again in German
        val refreshed = opened(StartScreen::class.java, start)
        assertEquals("de", SdkGlobals.language)
        assertEquals("Deutsch", SdkGlobals.languages[0].first)
        assertEquals("Bestätigen Sie Ihre Identität",
            refreshed.findViewById<TextView>(R.id.passbase_start_screen_title).text.toString())
    }

    @Test
    fun consentCheckedStoresItsDateAndGoesOn() {
        val consent = routeTo(ConsentScreen::class.java, "terms", "email")
        val action = consent.findViewById<ActionButton>(ViewIds.passbase_prepare_verification_action)
        // The action stays disabled until the consent checkbox is ticked, and no consent date
        // exists yet.
        assertFalse(action.isEnabled)
        assertEquals(null, SdkGlobals.sessionConfig.consentDate)
        // without the consent the action does not go on
        action.performClick()
        // peekNextStartedActivity does not consume the queue. Null here means the refused click
        // started nothing.
        assertEquals(null, shadowOf(host).peekNextStartedActivity())
        // Lets any work posted by the refused click run before the checkbox is tapped.
        idle(2)
        consent.findViewById<CheckBox>(ViewIds.consent_checkbox).performClick()
        assertTrue(action.isEnabled)
        assertNotNull(SdkGlobals.sessionConfig.consentDate)
        action.performClick()
        // The email screen is started through the host, which is the default origin of opened.
        opened(EmailScreen::class.java)
    }

    @Test
    fun consentGivenByTappingTheFooterStoresItsDate() {
        val consent = routeTo(ConsentScreen::class.java, "terms", "email")
        // Tapping the footer text alone must tick the checkbox and record the consent date.
        consent.findViewById<View>(ViewIds.security_footer_text).performClick()
        idle(1)
        assertTrue(consent.findViewById<CheckBox>(ViewIds.consent_checkbox).isChecked)
        assertNotNull(SdkGlobals.sessionConfig.consentDate)
    }

    @Test
    fun countryFoundBySearchIsStoredAndOneOutsideTheListRefused() {
        // the served settings accept DE, FR, GB and US
        val country = routeTo(CountryScreen::class.java, "country", "email")
        idle(1)
        country.findViewById<View>(R.id.choose_country_selector_layout).performClick()
        val search = country.findViewById<EditText>(R.id.choose_country_search_bar)
        val list = country.findViewById<LinearLayout>(R.id.first_layer_layout)
        val selected = country.findViewById<TextView>(R.id.choose_country_selector_text)

        // The text shown before any choice is made. A tap on Japan, which is not an accepted
        // country, must leave it unchanged.
        val autoSelected = selected.text.toString()
        search.setText("Jap")
        rowNamed(list, R.id.country_item_text, "Japan").performClick()
        assertEquals(autoSelected, selected.text.toString())

        search.setText("Germ")
        // Clicks the label view inside the row rather than the row itself, so a tap on the label
        // must also select the country.
        rowNamed(list, R.id.country_item_text, "Germany").findViewById<View>(R.id.country_item_text).performClick()
        assertEquals("Germany", selected.text.toString())
        country.findViewById<View>(R.id.passbase_choose_country_action).performClick()
        // The stored country is the lowercase code "de", not the displayed name "Germany".
        assertEquals("de", SdkGlobals.sessionConfig.country)
        opened(EmailScreen::class.java)
    }

    @Test
    fun reopeningTheCountryListKeepsOneSearchWatcher() {
        val country = routeTo(CountryScreen::class.java, "country", "email")
        idle(1)
        val selector = country.findViewById<View>(R.id.choose_country_selector_layout)
        val search = country.findViewById<EditText>(R.id.choose_country_search_bar)
        // Reads TextView's private mListeners field, the list of attached TextWatchers, and counts
        // a missing list as 0.
        fun watchers() = ReflectionHelpers.getField<List<*>?>(search, "mListeners")?.size ?: 0
        selector.performClick()
        idle(1)
        val once = watchers()
        // Closes and reopens the list twice more. The watcher count must stay as it was after the
        // first opening, so reopening must not add a watcher each time.
        repeat(2) { selector.performClick(); idle(1); selector.performClick(); idle(1) }
        assertEquals(once, watchers())
    }

    @Test
    fun malformedEmailIsRefusedAndGoodOneKept() {
        val email = routeTo(EmailScreen::class.java, "email", "start")
        val edit = email.findViewById<EditText>(ResourceIdsGroupA.emailEdit)
        val action = email.findViewById<ActionButton>(ResourceIdsGroupA.emailActionButton)
        edit.setText("user@@example")
        assertFalse(action.isEnabled)
        // The editor's done action on a malformed address is ignored like the disabled button: no
        // email is stored and no screen is started.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        action.performClick()
        assertEquals(null, SdkGlobals.sessionConfig.email)
        assertEquals(null, shadowOf(host).peekNextStartedActivity())

        edit.setText("user@example.com")
        assertTrue(action.isEnabled)
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // With a valid address the done action alone stores it and moves on, with no button click.
        assertEquals("user@example.com", SdkGlobals.sessionConfig.email)
        opened(StartScreen::class.java)
    }

    @Test
    fun finishWithTheFinishFlagReportsTheKeyAndClosesTheScreensOnItsOwn() {
        // The access key set here is expected to appear in the host's result text as "onSubmitted
        // key-7".
        SdkGlobals.sessionConfig.identityAccessKey = "key-7"
        val email = routeTo(EmailScreen::class.java, "email")
        // Passes true for the flag that the test name calls the finish flag, with the step name
        // "uploading", which makes the router open the finish screen.
        SdkGlobals.router.updateSteps(VerificationSteps(), true, "uploading")
        val finish = opened(FinishScreen::class.java)
        assertEquals(finish.getString(R.string.finish_message),
            finish.findViewById<TextView>(ResourceIdsGroupA.congratsDoneTitle).text.toString())
        // The finish screen reports and closes on its own after a delay. Four simulated seconds
        // let that run, and both it and the email screen end up finishing.
        idle(4)
        assertTrue(results(), results().contains("onSubmitted key-7"))
        assertTrue(finish.isFinishing)
        assertTrue(email.isFinishing)
    }

    @Test
    fun closeFromAScreenAsksAndNoKeepsTheFlow() {
        val email = routeTo(EmailScreen::class.java, "email", "start")
        email.findViewById<View>(ResourceIdsGroupA.toolbarClose).performClick()
        val close = opened(CloseConfirmationScreen::class.java)
        // "No" closes only the confirmation. The email screen stays open and no onError line
        // reaches the host.
        close.findViewById<View>(ResourceIdsGroupA.closeConfirmationNo).performClick()
        idle(1)
        assertTrue(close.isFinishing)
        assertFalse(email.isFinishing)
        assertFalse(results(), results().contains("onError"))
    }

    @Test
    fun documentErrorShowsItsTextAndGoesBackToTheCountry() {
        // documentTypes is global, so the passport's visibility is switched on only inside try and
        // restored in finally for later tests.
        val passport = SdkGlobals.documentTypes.first { it.id == "PASSPORT" }
        passport.visible = true
        try {
            val country = routeTo(CountryScreen::class.java, "country", "email")
            country.findViewById<View>(R.id.passbase_choose_country_action).performClick()
            val email = opened(EmailScreen::class.java)
            // A country error for the passport opens the error screen with the wrong-country
            // title.
            SdkGlobals.router.showErrorForDocument("PASSPORT", DocumentErrorType.DOCUMENT_COUNTRY_ERROR)
            val error = opened(ErrorScreen::class.java)
            assertEquals(error.getString(R.string.p_Document_wrong_country),
                error.findViewById<TextView>(R.id.tv_title).text.toString())
            // The error's action closes both the error and the email screen but keeps the country
            // screen, returning the user to the country choice.
            error.findViewById<View>(R.id.btn_action).performClick()
            assertTrue(error.isFinishing)
            assertTrue(email.isFinishing)
            assertFalse(country.isFinishing)
        } finally {
            passport.visible = false
        }
    }

    @Test
    fun typeAndSubscriptionErrorsFillTheirPlaceholders() {
        SdkGlobals.router.showErrorForDocument("PASSPORT", DocumentErrorType.DOCUMENT_TYPE_ERROR)
        val type = opened(ErrorScreen::class.java)
        // The type error fills the document name into its description.
        assertEquals("Please scan your Passport.", type.findViewById<TextView>(R.id.tv_description).text.toString())

        // the served settings name the organisation "Otostop"
        SdkGlobals.router.errorPending = true
        SdkGlobals.router.nextStep()
        val expired = opened(ErrorScreen::class.java)
        assertTrue(expired.findViewById<TextView>(R.id.tv_description).text.toString().contains("of Otostop has expired"))
        expired.findViewById<View>(R.id.btn_action).performClick()
        assertTrue(expired.isFinishing)
        // Dismissing this error closes it without reporting onError to the host.
        assertFalse(results(), results().contains("onError"))
        SdkGlobals.router.errorPending = false
    }

    @Test
    fun errorWithAMessageShowsIt() {
        // Builds an error screen whose description is exactly the given message.
        ErrorScreen.startWithErrorMessage(host, false, "The upload failed.")
        val error = opened(ErrorScreen::class.java)
        assertEquals("The upload failed.", error.findViewById<TextView>(R.id.tv_description).text.toString())
    }

    @Test
    fun screensStartedWithoutAContextStartNothing() {
        // Drains every intent already started on the application, so the final peek sees only
        // starts made by the calls below.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        // Each start helper gets a null context and must start no screen at all.
        ConsentScreen.start(null, arrayOf())
        AdditionalDocumentVerificationScreen.start(null, arrayOf("PROOF_OF_ADDRESS"))
        CountryScreen.start(null, arrayOf("de"))
        IdentityDocumentScreen.start(null, arrayOf("PASSPORT"))
        IdentityDocumentCheckScreen.start(null, arrayOf())
        ErrorScreen.startWithErrorMessage(null, false, "The upload failed.")
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity())
    }

    /**
     * Started with true, the authentication error hides its action button and ends the flow by
     * itself.
     */
    @Test
    fun authenticationErrorEndsTheFlowOnItsOwn() {
        ErrorScreen.startWithAuthenticationError(host, true)
        val error = opened(ErrorScreen::class.java)
        assertEquals(error.getString(R.string.p_verification_failed_title),
            error.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(View.GONE, error.findViewById<View>(R.id.btn_action).visibility)
        // After four simulated seconds the screen has reported BIOMETRIC_AUTHENTICATION_FAILED to
        // the host and is finishing.
        idle(4)
        assertTrue(results(), results().contains("onError BIOMETRIC_AUTHENTICATION_FAILED"))
        assertTrue(error.isFinishing)
    }

    @Test
    fun fileErrorRetryAndBackReturnTheirResults() {
        FileErrorActivity.start(host, 7)
        val retry = opened(FileErrorActivity::class.java)
        val text = retry.findViewById<TextView>(R.id.file_error_description).text.toString()
        // The description names the size limit of 10 MB and the accepted formats PNG, JPG and PDF.
        assertTrue(text, text.contains("10 MB") && text.contains("PNG, JPG, PDF"))
        // Retry returns RESULT_OK and finishes, while back, tested next, returns RESULT_CANCELED.
        retry.findViewById<View>(R.id.file_error_retry_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(retry).resultCode)
        assertTrue(retry.isFinishing)

        FileErrorActivity.start(host, 7)
        val back = opened(FileErrorActivity::class.java)
        back.findViewById<View>(R.id.file_error_back_button).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
    }

    @Test
    fun reAuthScreensReturnTheirResults() {
        ReAuthErrorScreen.start(host)
        val reAuthError = opened(ReAuthErrorScreen::class.java)
        reAuthError.findViewById<View>(Ids.reauth_error_action_button).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(reAuthError).resultCode)
        assertTrue(reAuthError.isFinishing)

        // The stored address must appear in the pre-email screen's title.
        SdkGlobals.sessionConfig.email = "old@example.com"
        ReAuthPreEmailErrorScreen.start(host)
        val preEmail = opened(ReAuthPreEmailErrorScreen::class.java)
        assertTrue(preEmail.findViewById<TextView>(Ids.reauth_email_error_title).text.contains("old@example.com"))
        preEmail.findViewById<View>(Ids.reauth_email_error_email_button).performClick()
        // The email screen is started for a result, so the request is read from the for-result
        // queue and built by hand.
        val request = shadowOf(preEmail).nextStartedActivityForResult
        assertEquals(ReAuthEmailScreen::class.java.name, request.intent.component?.className)
        val reAuthEmail = Robolectric.buildActivity(ReAuthEmailScreen::class.java, request.intent).setup().get()
        val edit = reAuthEmail.findViewById<EditText>(Ids.reauth_email_edit)
        // A malformed address confirmed with done leaves the screen open.
        edit.setText("new@example")
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertFalse(reAuthEmail.isFinishing)
        edit.setText("new@example.com")
        // A valid address is stored in the session and the screen returns RESULT_OK.
        edit.onEditorAction(EditorInfo.IME_ACTION_DONE)
        assertEquals("new@example.com", SdkGlobals.sessionConfig.email)
        assertEquals(Activity.RESULT_OK, shadowOf(reAuthEmail).resultCode)
        // the email screen's OK closes the pre-email screen with OK too
        shadowOf(preEmail).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals(Activity.RESULT_OK, shadowOf(preEmail).resultCode)
        assertTrue(preEmail.isFinishing)
    }
}
