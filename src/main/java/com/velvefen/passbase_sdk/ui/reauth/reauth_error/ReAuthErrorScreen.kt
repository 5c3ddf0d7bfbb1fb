/*
 * Shows the re-authentication error with a themed Lottie animation and lets the user dismiss it.
 * Both the action button and back close the screen with RESULT_OK. setupViews and setupToolbar run
 * from the presenter's ON_CREATE observer, while the animation is bound directly in onCreate. The
 * toolbar's close button hands control to the router's close confirmation instead of finishing
 * this screen.
 */
package com.velvefen.passbase_sdk.ui.reauth.reauth_error

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.content.ContextCompat
import app.config.store.DocumentAnimation
import app.config.store.LottieThemeBinder
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import app.config.Animations
import app.config.Colors
import app.config.Ids
import app.config.Layouts
import reautherror.ReAuthErrorView
import app.sdk.SdkGlobals

class ReAuthErrorScreen : BaseActivity(), ReAuthErrorView {

    override fun getLayoutId(): Int = Layouts.activity_reauth_error

    private var presenter: ReAuthErrorPresenter? = null
    /**
     * Resolved from SdkGlobals.graph on first use, which happens in onCreate.
     */
    private val animationHelper: LottieThemeBinder by lazy { SdkGlobals.graph.lottieThemeBinder }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        presenter = ReAuthErrorPresenter(this)
        presenter?.let {
            it.lifecycle = lifecycle
            it.observeLifecycle()
        }
        overridePendingTransition(Animations.openEnter, Animations.openExit)

        // Binds the SCREEN_REAUTH_ERROR animation to the image view each time the activity is
        // created.
        animationHelper.setAnimationForItem(DocumentAnimation.SCREEN_REAUTH_ERROR, findViewById<LottieAnimationView>(Ids.reauth_error_image))
    }

    override fun setupViews() {
        findViewById<ActionButton>(Ids.reauth_error_action_button).setOnClickAction {
            setResult(Activity.RESULT_OK)
            // Reuses the back path, which sets RESULT_OK again and plays the closing transition.
            onBackPressed()
        }
        findViewById<PBToolbarView>(Ids.reauth_error_toolbar)
            .setCloseButtonListener {
                SdkGlobals.router.startCloseConfirmation()
            }
    }

    /**
     * Unlike the two email screens, back here does not call router.goBack.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
        overridePendingTransition(Animations.closeEnter, Animations.closeExit)
    }

    override fun setupToolbar() {
        customizer.applyTo(this)
        findViewById<PBToolbarView>(Ids.reauth_error_toolbar)
            .setupLogo(
                SdkGlobals.apiCustomization.logoUrl,
                SdkGlobals.graph.imageLoader,
                SdkGlobals.graph.resourceManager
            )
        findViewById<PBToolbarView>(Ids.reauth_error_toolbar)
            .setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        // The title color comes from a resource and is set after customizer.applyTo and the logo
        // setup.
        findViewById<PBToolbarView>(Ids.reauth_error_toolbar)
            .setTitleColor(ContextCompat.getColor(this, Colors.reauth_error_toolbar_title))
    }

    companion object {
        /**
         * Equal to ReAuthPreEmailErrorScreen.REQUEST_CODE.
         */
        const val REQUEST_CODE = 1010

        fun start(activity: Activity) {
            val intent = Intent(activity, ReAuthErrorScreen::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE)
        }
    }
}
