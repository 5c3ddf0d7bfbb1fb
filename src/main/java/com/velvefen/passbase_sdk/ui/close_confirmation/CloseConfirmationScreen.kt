/*
 * Activity that asks the user to confirm leaving the flow. In onCreate it builds its presenter,
 * hands over its lifecycle and registers the observer, which calls back setupButtons and
 * setCustomization on ON_CREATE. The confirm button goes through the presenter to onPrepare, which
 * closes this screen and also calls the router's finish. The cancel button goes through onRelease
 * to the back-press path, which closes only this screen, with RESULT_OK.
 */
package com.velvefen.passbase_sdk.ui.close_confirmation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import base.BaseActivity
import app.callbacks.ScreenCallbacks
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import app.config.Animations
import app.config.Layouts
import app.config.ResourceIdsGroupA
import app.sdk.SdkGlobals
import utils.setClickAction

internal class CloseConfirmationScreen : BaseActivity(), ScreenCallbacks {

    private lateinit var presenter: CloseConfirmationPresenter

    companion object {

        fun start(context: Context?) {
            // A null context quietly starts nothing.
            context ?: return
            context.startActivity(
                Intent(
                    context,
                    CloseConfirmationScreen::class.java
                )
            )
        }
    }

    override fun setupButtons() {
        findViewById<View>(ResourceIdsGroupA.closeConfirmationAction).setClickAction {
            logger.logMessage("CloseConfirmationScreen click on close confirmation positive")
            presenter.onConfirm()
        }

        findViewById<View>(ResourceIdsGroupA.closeConfirmationNo).setClickAction {
            // The result is set before onCancel leads into onBackPressed.
            setResultOk()
            logger.logMessage("CloseConfirmationScreen click on close confirmation negative")
            presenter.onCancel()
        }
    }

    override fun onBackPressed() {
        logger.logMessage("CloseConfirmationScreen onBackPressed called")
        super.onBackPressed()
        overridePendingTransition(Animations.closeEnter, Animations.closeExit)
        setResultOk()
    }

    override fun getLayoutId(): Int {
        return Layouts.closeConfirmationScreen
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = CloseConfirmationPresenter(this)
        // Assigned before observeLifecycle, which skips registering when lifecycle is null.
        presenter.lifecycle = lifecycle
        presenter.observeLifecycle()

        overridePendingTransition(Animations.openEnter, Animations.openExit)
    }

    override fun onStart() {
        super.onStart()
        trackScreenView()
    }

    override fun onPrepare() {
        logger.logMessage("CloseConfirmationScreen finishFlow")
        finish()
        SdkGlobals.router.finish(true)
    }

    override fun setCustomization() {
        logger.logMessage("CloseConfirmationScreen setCustomization")
        customizer.applyTo(this)
        findViewById<PBToolbarView>(ResourceIdsGroupA.closeConfirmationToolbar).apply {
            setupLogo(
                SdkGlobals.apiCustomization.logoUrl,
                SdkGlobals.graph.imageLoader,
                SdkGlobals.graph.resourceManager
            )
            // With white labeling on, the toolbar title is hidden, and the logo still comes from
            // the API customization URL.
            setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        }
    }

    override fun onRelease() {
        // Cancel reuses the back-press path, so it gets the same closing animation and the
        // RESULT_OK result.
        onBackPressed()
    }

    private fun trackScreenView() {
        logger.logStartScreen("close_confirmation")
    }

    private fun setResultOk() {
        setResult(Activity.RESULT_OK)
    }
}
