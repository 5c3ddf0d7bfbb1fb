/*
 * Shows one error page of the verification flow and decides where the flow goes when that page is
 * dismissed. A launcher in the companion builds an Intent whose boolean extras name the failure.
 * onCreate then reads the close and document-choice flags, and the presenter's create callback
 * runs initViews followed by applyCustomization. initViews maps the extras to a SelfieFailure and
 * fills the title, description and button. The button and the system back key both go through
 * handleBackPress, which uses errorType, finishOnClose and userChooseDocument to end the whole
 * flow through the router, unwind to an earlier screen, or close only this one.
 */
package com.velvefen.passbase_sdk.ui.error

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.TextView
import base.BaseActivity
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import app.model.SelfieFailure
import app.model.getOptionLabel
import com.velvefen.passbase_sdk.R
import screen.ScreenView
import app.sdk.SdkGlobals
import text.TextController
import utils.setClickAction

internal class ErrorScreen: BaseActivity(),
    ScreenView {

    private lateinit var presenter: ErrorPresenter
    /**
     * Set in initViews and read again on dismissal; null means no known failure flag was passed,
     * so dismissal only closes this screen.
     */
    private var errorType: SelfieFailure? = null

    /**
     * When true, dismissing ends the whole flow and the button is relabelled as close.
     */
    private var finishOnClose = false
    /**
     * When false, document errors close only this screen instead of unwinding the router.
     */
    private var userChooseDocument = false
    /**
     * Shown as the description only when no failure flag matched.
     */
    private var errorMessage: String? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_error
    }

    override fun initViews() {
        val authenticationError = intent.getBooleanExtra("error_authentication", false)
        val livenessError = intent.getBooleanExtra("error_liveness", false)
        val documentTypeError = intent.getBooleanExtra("wrong_document_type", false)
        val documentDataError = intent.getBooleanExtra("wrong_document_date", false)
        val documentCountryError = intent.getBooleanExtra("wrong_document_country", false)
        val subscriptionExpired = intent.getBooleanExtra("subscription_expired", false)
        // The first set flag wins, so liveness outranks authentication and the rest. With no flag
        // set, errorType stays null and the layout's own texts remain, but for a given message.
        errorType = when {
            livenessError -> SelfieFailure.LIVENESS
            authenticationError -> SelfieFailure.AUTHENTICATION
            documentTypeError -> SelfieFailure.WRONG_DOCUMENT_TYPE
            documentDataError -> SelfieFailure.WRONG_DOCUMENT_DATE
            documentCountryError -> SelfieFailure.WRONG_DOCUMENT_COUNTRY
            subscriptionExpired -> SelfieFailure.SUBSCRIPTION_EXPIRED
            else -> null
        }
        val tvTitle = findViewById<TextView>(R.id.tv_title)
        val tvDescription = findViewById<TextView>(R.id.tv_description)
        val btnAction = findViewById<ActionButton>(R.id.btn_action)
        when (errorType) {
            SelfieFailure.LIVENESS -> {
                tvTitle.setText(R.string.p_something_went_wrong_when_analyzing_selfie)
                tvTitle.gravity = Gravity.START
                // This case takes its text from the TextController with no placeholder values,
                // while the other cases use plain resources.
                tvDescription.text = textController.getString(
                    this,
                    R.string.pb_please_try_again, emptyMap()
                )
                tvDescription.visibility = View.VISIBLE
            }
            SelfieFailure.AUTHENTICATION -> {
                tvTitle.setText(R.string.p_verification_failed_title)
                tvTitle.gravity = Gravity.CENTER
                tvDescription.visibility = View.GONE
                // With the button hidden, only the back key or the delayed finish below leaves
                // this screen.
                btnAction.visibility = View.GONE
                // Authentication failures end the flow on their own after a short delay
                Handler().postDelayed({
                    finishFlow()
                }, 3000)
            }
            SelfieFailure.WRONG_DOCUMENT_DATE -> {
                tvTitle.setText(R.string.p_Document_expired)
                tvTitle.gravity = Gravity.START
                tvDescription.setText(R.string.p_Document_expired_desc)
                tvDescription.visibility = View.VISIBLE
            }
            SelfieFailure.WRONG_DOCUMENT_COUNTRY -> {
                tvTitle.setText(R.string.p_Document_wrong_country)
                tvTitle.gravity = Gravity.START
                tvDescription.setText(R.string.p_Document_wrong_country_desc)
                tvDescription.visibility = View.VISIBLE
            }
            SelfieFailure.WRONG_DOCUMENT_TYPE -> {
                tvTitle.setText(R.string.p_Document_wrong_type)
                tvTitle.gravity = Gravity.START
                val documentId = intent.getStringExtra("wrong_document_type_doc_id")
                // The doc id is resolved to a display label, and a null label becomes an empty
                // string, so the {document_type} placeholder is removed rather than shown
                // literally.
                val documentType = SdkGlobals.documentTypes.getOptionLabel(this, documentId).let {
                    if(it == null) "" else it
                }
                tvDescription.text = getString(R.string.mbValidationDocumentMismatchSubtitle).replace("{document_type}", documentType)
                tvDescription.visibility = View.VISIBLE
            }
            SelfieFailure.SUBSCRIPTION_EXPIRED -> {
                tvTitle.setText(R.string.p_your_subscription_has_expired_title)
                tvTitle.gravity = Gravity.START
                // The {customerName} placeholder is matched ignoring case and is filled with the
                // organization name, or removed when that name is null.
                tvDescription.text = getString(R.string.errorSubscriptionExpiredSubtitle).replace("{customerName}", SdkGlobals.sessionConfig.organization.orEmpty(), true)
                tvDescription.visibility = View.VISIBLE
                // The subscription launcher passes no close flag, so the close label has to be set
                // here directly.
                btnAction.setText(R.string.p_button_close)
            }
            else -> {
                errorMessage?.let { tvDescription.text = it }
            }
        }
        // This runs after the when, so it overrides any label set above; for example,
        // startLiveness(ctx, true) shows the liveness text with a close button.
        if (finishOnClose) {
            btnAction.setText(R.string.p_button_close)
        }
        // The button shares handleBackPress with onBackPressed, so both exits follow the same
        // routing.
        btnAction.setClickAction {
            logger.logMessage("ErrorScreen click on something went wrong action")
            logger.logMessage("ErrorScreen isFinish $finishOnClose")
            handleBackPress()
        }
    }

    /**
     * Resolved on first use, which only the liveness case in initViews triggers.
     */
    private val textController: TextController by lazy { SdkGlobals.graph.textController }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The observer is added during onCreate, and ON_CREATE is delivered after onCreate
        // returns, so the extras read below are already stored when initViews runs.
        presenter = ErrorPresenter(this).also {
            it.lifecycle = lifecycle
            it.registerLifecycleObserver()
        }
        // Pairs with the close animations in closeScreen.
        overridePendingTransition(R.anim.open_enter, R.anim.open_exit)

        // A null isFinish passed by a launcher reads back as false here.
        finishOnClose = intent.getBooleanExtra("INTENT_KEY_ERROR_IS_FINISH", false)
        userChooseDocument = intent.getBooleanExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", false)
        errorMessage = intent.getStringExtra("INTENT_KEY_ERROR_MGS")
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to this screen logs it again.
        trackScreenView()
    }

    override fun applyCustomization() {
        logger.logMessage("ErrorScreen setCustomization")
        customizer.applyTo(this)
        findViewById<PBToolbarView>(R.id.toolbar)
            .setupLogo(SdkGlobals.apiCustomization.logoUrl, SdkGlobals.graph.imageLoader, SdkGlobals.graph.resourceManager)

        // The toolbar title is hidden when white labeling is on.
        findViewById<PBToolbarView>(R.id.toolbar).setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
    }

    override fun onBackPressed() {
        handleBackPress()
    }

    private fun finishFlow() {
        SdkGlobals.router.finish(false)
    }

    private fun trackScreenView() {
        logger.logStartScreen("error")
    }

    private fun handleBackPress() {
        // On every path, this activity is removed from the router before any routing happens.
        SdkGlobals.router.removeActivity(this)
        logger.logMessage("ErrorScreen onBackPressed called")
        if (finishOnClose) {
            // After the router finish, execution still falls through to closeScreen at the end.
            SdkGlobals.router.finish(false)
        } else {
            // Screens that show a plain message, or no message at all, just close.
            if(errorType == null) {
                closeScreen()
                return
            }
            // Document errors unwind only when the user picked the document; for example,
            // startWrongDate(ctx, false) closes only this screen.
            if(!userChooseDocument) {
                closeScreen()
                return
            }
            // For example, startWrongCountry(ctx, true) gives WRONG_DOCUMENT_COUNTRY with
            // userChooseDocument true, so the router finishes screens back to "country" and then
            // this one closes. Type and date errors go back to "identity_document_check", and
            // other types just fall through to closeScreen.
            when (errorType) {
                SelfieFailure.WRONG_DOCUMENT_TYPE -> {
                    SdkGlobals.router.finishScreensUntil("identity_document_check")
                }
                SelfieFailure.WRONG_DOCUMENT_DATE -> {
                    SdkGlobals.router.finishScreensUntil("identity_document_check")
                }
                SelfieFailure.WRONG_DOCUMENT_COUNTRY -> {
                    SdkGlobals.router.finishScreensUntil("country")
                }
                else -> {
                }
            }
        }
        closeScreen()
    }

    private fun closeScreen() {
        // The close animation is set right after finish so that it applies to this exit.
        finish();overridePendingTransition(
            R.anim.close_enter, R.anim.close_exit
        )
    }

    /**
     * Each launcher does nothing when context is null, and otherwise starts ErrorScreen with the
     * flags for its case.
     */
    companion object Launcher {

        fun startWithAuthenticationError(context: Context?, isFinish: Boolean?) {
            context ?: return
            val intent = Intent(context, ErrorScreen::class.java).apply {
                putExtra("INTENT_KEY_ERROR_IS_FINISH", isFinish)
                putExtra("error_authentication", true)
            }
            context.startActivity(intent)
        }

        fun startWithErrorMessage(context: Context?, isFinish: Boolean?, message: String?) {
            context ?: return
            val intent = Intent(context, ErrorScreen::class.java).apply {
                putExtra("INTENT_KEY_ERROR_IS_FINISH", isFinish)
                putExtra("INTENT_KEY_ERROR_MGS", message)
            }
            context.startActivity(intent)
        }

        fun startWrongCountry(context: Context?, userChooseDocument: Boolean) {
            context ?: return
            val intent = Intent(context, ErrorScreen::class.java).apply {
                putExtra("INTENT_KEY_ERROR_IS_FINISH", false)
                putExtra("wrong_document_country", true)
                putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChooseDocument)
            }
            context.startActivity(intent)
        }

        fun startWrongDate(context: Context?, userChooseDocument: Boolean) {
            context ?: return
            val intent = Intent(context, ErrorScreen::class.java).apply {
                putExtra("INTENT_KEY_ERROR_IS_FINISH", false)
                putExtra("wrong_document_date", true)
                putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChooseDocument)
            }
            context.startActivity(intent)
        }

        /**
         * This is the only launcher that passes a document id, which initViews needs for the
         * description label.
         */
        fun startWrongDocumentType(context: Context?, userChooseDocument: Boolean, docId: String) {
            context ?: return
            val intent = Intent(context, ErrorScreen::class.java).apply {
                putExtra("INTENT_KEY_ERROR_IS_FINISH", false)
                putExtra("wrong_document_type", true)
                putExtra("wrong_document_type_doc_id", docId)
                putExtra("INTENT_KEY_USER_CHOOSE_DOCUMENT", userChooseDocument)
            }
            context.startActivity(intent)
        }

        fun startLiveness(context: Context?, isFinish: Boolean?) {
            context ?: return
            val intent = Intent(context, ErrorScreen::class.java).apply {
                putExtra("INTENT_KEY_ERROR_IS_FINISH", isFinish)
                putExtra("error_liveness", true)
            }
            context.startActivity(intent)
        }

        /**
         * It sets no close or document-choice flag, so both read false and dismissal only closes
         * this screen.
         */
        fun startSubscriptionExpired(context: Context?) {
            context ?: return
            val intent = Intent(context, ErrorScreen::class.java).apply {
                putExtra("subscription_expired", true)
            }
            context.startActivity(intent)
        }
    }
}
