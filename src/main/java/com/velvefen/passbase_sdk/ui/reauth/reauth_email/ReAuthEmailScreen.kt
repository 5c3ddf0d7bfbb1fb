/*
 * Collects a new email address for re-authentication and returns it to the caller through
 * SdkGlobals.sessionConfig and the activity result. onCreate gives the activity to a presenter,
 * whose ON_CREATE observer calls back into setupViews and setupToolbar. The submit button is
 * enabled only while the field holds a valid email. Both that button and the keyboard's Done
 * action go through submitEmail, which checks the address again before storing it and finishing
 * with RESULT_OK. Backing out reports RESULT_CANCELED instead.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_email

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import base.BaseActivity
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import app.config.Animations
import app.config.Ids
import app.config.Layouts
import reauthemail.ReAuthEmailView
import app.sdk.SdkGlobals
import utils.showKeyboard
import utils.isEmailValid

class ReAuthEmailScreen : BaseActivity(), ReAuthEmailView {

    override fun getLayoutId(): Int = Layouts.activity_reauth_email
    private var presenter: ReAuthEmailPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter observes this activity's lifecycle, so the setup of views and toolbar is
        // driven by the ON_CREATE event rather than called directly here.
        presenter = ReAuthEmailPresenter(this)
        presenter?.let {
            it.lifecycle = lifecycle
            it.observeLifecycle()
        }
        overridePendingTransition(Animations.openEnter, Animations.openExit)
    }

    override fun setupViews() {
        val submitButton = findViewById<ActionButton>(Ids.reauth_email_action_button)
        val emailInput = findViewById<EditText>(Ids.reauth_email_edit)
        // The listener always returns true, so every editor action is consumed. Only
        // IME_ACTION_DONE actually submits.
        emailInput.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            onEditorAction(v, actionId, event)
            true
        })
        emailInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Checks the whole text again on every change, so deleting one character from a
                // valid address can disable the button again.
                submitButton.setEnable(emailInput.text.toString().isEmailValid())
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
        submitButton.setOnClickAction { onSubmitClicked() }

        findViewById<PBToolbarView>(Ids.reauth_email_toolbar).setBackButtonListener { onBackPressed() }
        // Tapping anywhere in the container opens the keyboard for the email field.
        findViewById<View>(Ids.reauth_email_container).setOnClickListener { onFieldTapped(emailInput, it) }
    }

    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if(actionId == EditorInfo.IME_ACTION_DONE){
            submitEmail()
        }
        return true
    }

    private fun onSubmitClicked(){
        submitEmail()
    }

    private fun onFieldTapped(emailInput: EditText, view: View?) {
        emailInput.showKeyboard(this)
    }

    override fun onBackPressed() {
        SdkGlobals.router.goBack()
        // RESULT_CANCELED tells the caller that no new email was stored.
        setResult(Activity.RESULT_CANCELED)
        super.onBackPressed()
        // Set after super.onBackPressed so that the closing transition is used when the activity
        // leaves.
        overridePendingTransition(Animations.closeEnter, Animations.closeExit)
    }

    override fun setupToolbar() {
        customizer.applyTo(this)
        findViewById<PBToolbarView>(Ids.reauth_email_toolbar)
            .setupLogo(
                SdkGlobals.apiCustomization.logoUrl,
                SdkGlobals.graph.imageLoader,
                SdkGlobals.graph.resourceManager
            )
        findViewById<PBToolbarView>(Ids.reauth_email_toolbar)
            .setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
    }

    private fun submitEmail(){
        val emailAddress = findViewById<EditText>(Ids.reauth_email_edit).text.toString()
        // Invalid input is ignored without feedback: no result is set and the screen stays open.
        // This matters for the Done key, which is not gated by the button's enabled state.
        if(emailAddress.isEmailValid()) {
            // Stored before finish so that the caller can read the new address once it gets
            // RESULT_OK.
            SdkGlobals.sessionConfig.email = emailAddress
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(Animations.closeEnter, Animations.closeExit)
        }
    }
}
