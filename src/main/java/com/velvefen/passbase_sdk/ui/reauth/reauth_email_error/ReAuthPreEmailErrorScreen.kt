/*
 * Shows the re-authentication email error, naming the address held in SdkGlobals.sessionConfig,
 * and lets the user either continue or enter a different email. setupViews and setupToolbar run
 * from the presenter's ON_CREATE observer. The email button opens ReAuthEmailScreen for a result
 * under REQUEST_CODE. When that returns RESULT_OK, onActivityResult finishes this screen with
 * RESULT_OK as well, so the caller gets the same result code from either path.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_email_error

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import base.BaseActivity
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.reauth.reauth_email.ReAuthEmailScreen
import app.config.Animations
import app.config.Ids
import app.config.Layouts
import app.config.Strings
import preemailerror.PreEmailErrorView
import app.sdk.SdkGlobals
import utils.setClickAction

class ReAuthPreEmailErrorScreen : BaseActivity(), PreEmailErrorView {

    override fun getLayoutId(): Int = Layouts.activity_reauth_pre_email_error

    private var presenter: ReAuthPreEmailErrorPresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = ReAuthPreEmailErrorPresenter(this)
        presenter?.let {
            it.lifecycle = lifecycle
            it.observeLifecycle()
        }
    }

    override fun setupViews() {
        findViewById<TextView>(Ids.reauth_email_error_title).text =
            getString(Strings.faceChallengeEmailTitle).replace("{email}", SdkGlobals.sessionConfig.email ?: "")
        // Continuing keeps the current email and closes with RESULT_OK.
        findViewById<ActionButton>(Ids.reauth_email_error_action_button).setOnClickAction {
            setResult(Activity.RESULT_OK)
            finish()
            overridePendingTransition(Animations.closeEnter, Animations.closeExit)
        }
        // onActivityResult matches on the same REQUEST_CODE.
        findViewById<Button>(Ids.reauth_email_error_email_button).setClickAction {
            startActivityForResult(
                Intent(
                    this,
                    ReAuthEmailScreen::class.java
                ), REQUEST_CODE
            )
        }
        findViewById<PBToolbarView>(Ids.reauth_email_error_toolbar)
            .setCloseButtonListener {
                SdkGlobals.router.startCloseConfirmation()
            }
    }

    /**
     * Back also reports RESULT_OK, so the caller cannot tell back apart from continue by the
     * result code.
     */
    override fun onBackPressed() {
        SdkGlobals.router.goBack()
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
        overridePendingTransition(Animations.closeEnter, Animations.closeExit)
    }

    override fun setupToolbar() {
        customizer.applyTo(this)
        findViewById<PBToolbarView>(Ids.reauth_email_error_toolbar)
            .setupLogo(
                SdkGlobals.apiCustomization.logoUrl,
                SdkGlobals.graph.imageLoader,
                SdkGlobals.graph.resourceManager
            )
        findViewById<PBToolbarView>(Ids.reauth_email_error_toolbar)
            .setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // If email entry was cancelled, this screen stays open so the user can choose again.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            finish()
        }
    }

    companion object {

        /**
         * Used both for starting this screen and for its own nested ReAuthEmailScreen request. It
         * has the same value as ReAuthErrorScreen.REQUEST_CODE.
         */
        const val REQUEST_CODE = 1010

        /**
         * The caller receives this screen's result in its own onActivityResult under REQUEST_CODE.
         */
        fun start(activity: Activity) {
            val intent = Intent(activity, ReAuthPreEmailErrorScreen::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
