/*
 * An activity for the email step that acts as the view for EmailPresenter. onCreate hands the
 * activity lifecycle to the presenter. The presenter's ON_CREATE callback then calls setEmail,
 * setProgressValue, setupViews and applyCustomization, in that order. The continue button is
 * enabled only while the text is a valid email, and both the keyboard Done action and the button
 * submit only valid addresses. Back navigation goes through the router and does nothing when the
 * router cannot go back.
 */
package com.velvefen.passbase_sdk.ui.email_screen

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ProgressBar
import base.BaseActivity
import app.config.Animations
import app.config.Layouts
import app.config.ResourceIdsGroupA
import app.email.EmailView
import app.sdk.SdkGlobals
import app.util.Utils
import utils.animateProgress
import utils.showKeyboard
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView

class EmailScreen : BaseActivity(), EmailView {
    private lateinit var presenter: EmailPresenter

    override fun getLayoutId(): Int = Layouts.emailScreen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = EmailPresenter(this)
        // This must come before observeLifecycle, or the presenter has no lifecycle to observe and
        // the screen is never filled in.
        presenter.setLifecycle(lifecycle)
        presenter.observeLifecycle()
        overridePendingTransition(Animations.forwardEnter, Animations.forwardExit)
    }

    override fun onStart() {
        super.onStart()
        logScreenView()
    }

    override fun setupViews() {
        setupToolbar()

        val actionButton = findViewById<ActionButton>(ResourceIdsGroupA.emailActionButton)
        val emailEditText = findViewById<EditText>(ResourceIdsGroupA.emailEdit)

        // Returning true consumes every IME action. Only Done with a valid email submits, and an
        // invalid one leaves the screen as it is.
        emailEditText.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                val email = emailEditText.text.toString()
                if (Utils.isValidEmail(email)) {
                    presenter.submitEmail(email)
                }
            }
            true
        }

        // Updates the button's enabled state on each edit, after this setup.
        emailEditText.addTextChangedListener(EmailTextWatcher(emailEditText, actionButton))

        actionButton.setOnClickAction {
            logger.logMessage("EmailScreen click on continue")
            val email = emailEditText.text.toString()
            if (Utils.isValidEmail(email)) {
                presenter.submitEmail(email)
            }
        }

        // Tapping anywhere on the parent view focuses the field and shows the keyboard.
        findViewById<View>(ResourceIdsGroupA.emailParent).setOnClickListener {
            logger.logMessage("EmailScreen click on email parent")
            emailEditText.showKeyboard(this@EmailScreen)
        }
    }

    /**
     * This runs before setupViews, so the text watcher is not attached yet, and the button state
     * is set here directly.
     */
    override fun setEmail(value: String) {
        findViewById<EditText>(ResourceIdsGroupA.emailEdit).setText(value)
        findViewById<ActionButton>(ResourceIdsGroupA.emailActionButton).setEnable(Utils.isValidEmail(value))
    }

    /**
     * Either value may be null and is passed to animateProgress unchanged.
     */
    override fun setProgressValue(progress: Int?, maxProgress: Int?) {
        logger.logMessage("EmailScreen setProgressValue from $progress to $maxProgress")
        findViewById<ProgressBar>(ResourceIdsGroupA.emailProgress).animateProgress(
            fromValue = progress,
            maxValue = maxProgress
        )
    }

    override fun applyCustomization() {
        logger.logMessage("EmailScreen setCustomization")
        customizer.applyTo(this)
        findViewById<PBToolbarView>(ResourceIdsGroupA.emailToolbar).setupLogo(
            logoUrl = SdkGlobals.apiCustomization.logoUrl,
            imageLoader = SdkGlobals.graph.imageLoader,
            resourceManager = SdkGlobals.graph.resourceManager
        )
        // The title shows only without white labeling. setupLogo above sets the title's text, not
        // its visibility.
        findViewById<PBToolbarView>(ResourceIdsGroupA.emailToolbar).setTitleVisible(SdkGlobals.apiCustomization.whiteLabeling.not())
        SdkGlobals.router.showAnimationAfterStartAnimation(this, ResourceIdsGroupA.emailParent)
    }

    private fun setupToolbar() {
        findViewById<PBToolbarView>(ResourceIdsGroupA.emailToolbar).apply {
            // The back button shows only once the router is past its first step.
            setBackVisible(SdkGlobals.router.isPastFirstStep())

            setCloseButtonListener {
                logger.logMessage("EmailScreen click on finish")
                presenter.onFinishClicked()
            }

            setBackButtonListener {
                logger.logMessage("EmailScreen click on back")
                onBackPressed()
            }
        }
    }

    private fun logScreenView() {
        logger.logStartScreen("email")
    }

    override fun onBackPressed() {
        logger.logMessage("EmailScreen onBackPressed called")
        // When the router cannot go back, the press is swallowed: the activity stays and no
        // transition runs. Otherwise the router steps back first, then the activity finishes and
        // the back animation replaces the default one.
        if (SdkGlobals.router.canGoBack()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(Animations.backEnter, Animations.backExit)
        }
    }

    /**
     * Reads the text from the EditText itself instead of the callback argument, and only
     * onTextChanged does any work.
     */
    private class EmailTextWatcher(
        private val editText: EditText,
        private val actionButton: ActionButton
    ) : TextWatcher {
        override fun afterTextChanged(s: Editable?) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val email = editText.text.toString()
            actionButton.setEnable(Utils.isValidEmail(email))
        }
    }

    companion object {
        /**
         * A null context starts nothing.
         */
        fun start(context: Context?) {
            context?.startActivity(Intent(context, EmailScreen::class.java))
        }
    }
}
