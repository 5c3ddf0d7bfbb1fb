/*
 * Activity that lists one checkbox row per capture requirement passed in its intent, and acts as
 * the view the presenter drives. start stores each requirement in the extras under an indexed key.
 * onCreate reads every extra back, creates the presenter and attaches it. Attaching leads to
 * setupView, applyCustomization and showResources once ON_CREATE is delivered. Each row's checkbox
 * reports toggles to the presenter, each row's info icon moves a single shared tip next to that
 * row, and the action button calls submit.
 */
package com.velvefen.passbase_sdk.ui.reusable_resource

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import app.analytics.Analytics
import base.BaseActivity
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import app.config.Animations
import app.config.Layouts
import app.config.ResourceIdsGroupA
import app.model.CaptureRequirement
import app.model.getOptionLabel
import app.resources.ResourceManager
import app.sdk.SdkGlobals
import utils.animateVisibility
import utils.setClickAction
import utils.animateProgress
import views.IdentityDocumentCheckView

class IdentityDocumentCheckScreen : BaseActivity(), IdentityDocumentCheckView {
    private lateinit var presenter: IdentityDocumentCheckPresenter
    private lateinit var actionBtn: ActionButton

    private val analytics: Analytics by lazy { SdkGlobals.graph.preferences }
    private val resourceManager: ResourceManager by lazy { SdkGlobals.graph.resourceManager }

    override fun getLayoutId(): Int = Layouts.identityDocumentCheck

    private fun setupToolbar() {
        findViewById<PBToolbarView>(ResourceIdsGroupA.passbase_toolbar).apply {
            setCloseButtonListener {
                hideTips()
                presenter.cancel()
            }

            setBackButtonListener {
                logger.logMessage("IdentityDocumentCheckScreen click on back")
                hideTips()
                onBackPressed()
            }
        }
    }

    override fun showResources(list: List<CaptureRequirement>) {
        val container = findViewById<LinearLayout>(ResourceIdsGroupA.passbase_reusable_resource_items)
        // Rows are cleared first, so calling this again rebuilds the list instead of appending
        // duplicate rows.
        container.removeAllViews()

        list.forEachIndexed { i, identityDocumentCheck ->
            val view = layoutInflater.inflate(Layouts.reusableResourceItem, null).apply {
                val checkBox = findViewById<CheckBox>(ResourceIdsGroupA.passbase_reusable_item_checkbox)
                findViewById<TextView>(ResourceIdsGroupA.passbase_reusable_item_title).apply {
                    text = SdkGlobals.documentTypes.getOptionLabel(
                        this@IdentityDocumentCheckScreen,
                        identityDocumentCheck.type
                    )
                    setTypeface(typeface, Typeface.NORMAL)
                    // Tapping the title flips the checkbox, which fires the listener below, so
                    // both paths reach the presenter.
                    setClickAction(0) {
                        analytics.logClick()
                        checkBox.isChecked = !checkBox.isChecked
                    }
                }
                // The row's id is captured here, so each toggle updates only its own requirement.
                checkBox.setOnCheckedChangeListener { _, checked ->
                    analytics.logClick()
                    presenter.setResourceChecked(identityDocumentCheck.id, checked)
                }
                findViewById<View>(ResourceIdsGroupA.passbase_reusable_item_info).apply {
                    setClickAction {
                        // The row index is what positions the shared tip next to this row.
                        showTip(i)
                    }
                }
            }

            container.addView(view)
        }

        // Customization is applied again because these rows were inflated after applyCustomization
        // ran.
        customizer.applyTo(this)
    }

    /**
     * The tip and its pointer image are always hidden together, so neither is left visible alone.
     */
    fun hideTips() {
        findViewById<View>(ResourceIdsGroupA.passbase_reusable_resource_tip1).apply {
            animateVisibility(false, 100)
        }

        findViewById<View>(ResourceIdsGroupA.passbase_reusable_resource_img_1).apply {
            animateVisibility(false, 100)
        }
    }


    fun showTip(i: Int) {
        val tipMargin = 6
        // Rows are treated as 36dp apart, and the pointer image sits 6dp above the tip. For
        // example, if dpToPx(36) is 108 and dpToPx(6) is 18, then for i=2 the tip moves to 216 and
        // the image to 198.
        val position = (resourceManager.dpToPx(36) * i).toFloat()
        val tipPosition = (resourceManager.dpToPx(36) * i).toFloat() - resourceManager.dpToPx(tipMargin).toFloat()

        findViewById<View>(ResourceIdsGroupA.passbase_reusable_resource_tip1).apply {
            translationY = position
            animateVisibility(true, 300)
        }

        findViewById<View>(ResourceIdsGroupA.passbase_reusable_resource_img_1).apply {
            translationY = tipPosition
            animateVisibility(true, 300)
        }
    }

    override fun setupView() {
        setupToolbar()

        findViewById<TextView>(ResourceIdsGroupA.passbase_reusable_resource_brand).text =
            SdkGlobals.brandName

        findViewById<TextView>(ResourceIdsGroupA.passbase_reusable_resource_brand_letter).apply {
            val tenantName = SdkGlobals.brandName
            // The first character of the brand name fills the letter badge. A null or empty name
            // hides the badge instead.
            if (!tenantName.isNullOrEmpty()) {
                text = tenantName[0].toString()
            } else {
                visibility = View.GONE
            }
        }

        findViewById<View>(ResourceIdsGroupA.passbase_reusable_resource_layout).apply {
            // A tap anywhere on the screen's layout dismisses an open tip.
            setOnClickListener {
                hideTips()
            }
        }

        actionBtn = (findViewById<ActionButton>(ResourceIdsGroupA.passbase_reusable_resource_action)).apply {
            // The presenter decides whether to upload the checked items or skip to the next step.
            setOnClickAction {
                presenter.submit()
            }
        }
    }

    override fun setProgress(from: Int?, to: Int?) {
        logger.logMessage("IdentityDocumentCheckScreen setProgressValue from $from t $to")
        findViewById<ProgressBar>(ResourceIdsGroupA.passbase_reusable_resource_progress).apply {
            this.animateProgress(from, to)
        }
    }

    override fun onBackPressed() {
        // Back does nothing when the router cannot go back. Otherwise the router steps back before
        // the activity closes with the closing animation.
        if (SdkGlobals.router.canGoBack()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(Animations.closeEnter, Animations.closeExit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every extra value is cast to CaptureRequirement, and null values are skipped. The list
        // becomes the presenter's list, which rows then update through setResourceChecked.
        val reusables = mutableListOf<CaptureRequirement>()
        intent.apply {
            extras?.apply {
                val keys = keySet()
                keys?.forEach {
                    (intent.extras?.getSerializable(it) as CaptureRequirement?)?.let { serializable ->
                        reusables.add(serializable)
                    }
                }
            }
        }

        presenter = IdentityDocumentCheckPresenter(this).apply {
            attach(this@IdentityDocumentCheckScreen, reusables)
        }

        overridePendingTransition(Animations.openEnter, Animations.openExit)
    }

    override fun applyCustomization() {
        logger.logMessage("IdentityDocumentCheckScreen setCustomization")

        // Customization runs here, before the toolbar's logo and title are set up.
        customizer.applyTo(this)

        findViewById<PBToolbarView>(ResourceIdsGroupA.passbase_toolbar).apply {
            setupLogo(
                SdkGlobals.apiCustomization.logoUrl,
                SdkGlobals.graph.imageLoader,
                SdkGlobals.graph.resourceManager
            )
            // With white labeling the toolbar title is hidden.
            setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        }

        SdkGlobals.router.showAnimationAfterStartAnimation(
            this,
            ResourceIdsGroupA.passbase_reusable_resource_layout
        )
    }

    override fun closeFlow() {
        // This has the same effect as the presenter's failure path and ends the whole flow.
        SdkGlobals.router.finish(true)
    }

    override fun enableAction() {
        actionBtn.showProgress(true)
    }

    override fun disableAction() {
        actionBtn.hideProgress(false)
    }

    companion object {
        fun start(context: Context?, requirements: Array<CaptureRequirement>) {
            // A null context returns without starting anything.
            context ?: return
            val intent = Intent(context, IdentityDocumentCheckScreen::class.java).apply {
                val extras = Bundle()
                requirements.forEachIndexed { i, doc ->
                    extras.putSerializable("{INTENT_IDENTITY_CHECK_DOCS_KEY}_$i", doc)
                }
                putExtras(extras)
            }
            context.startActivity(intent)
        }
    }
}
