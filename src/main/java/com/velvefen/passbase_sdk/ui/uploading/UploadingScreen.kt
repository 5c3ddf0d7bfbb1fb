/*
 * Runs the upload step of the verification flow. It lists one hint row for each item the flow
 * collected, shows a tooltip above a row when its image is tapped, and starts the upload through
 * UploadingPresenter when the data-transfer action is tapped. The presenter reports back through
 * setProgressValue and showUploading. showUploading clears backEnabled while the upload is shown,
 * and onBackPressed reads that flag. Navigation, the collected-item checks and the upload overlay
 * are all handled by SdkGlobals.router.
 */
package com.velvefen.passbase_sdk.ui.uploading

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import base.BaseActivity
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import contract.UploadingView
import app.sdk.SdkGlobals
import utils.animateProgress
import utils.animateVisibility
import utils.setClickAction
import app.config.Animations
import app.config.Layouts
import app.config.ResourceIdsGroupA
import app.config.ResourceIdsGroupB
import app.delay.DelayManager
import app.resources.ResourceManager

class UploadingScreen : BaseActivity(), UploadingView {

    companion object {

        /**
         * A null context makes this return silently. The intent carries no extras or flags,
         * because the screen reads everything it needs from SdkGlobals.
         */
        fun start(context: Context?) {
            if (context == null) {
                return
            }
            val intent = Intent(context, UploadingScreen::class.java)
            context.startActivity(intent)
        }
    }

    private lateinit var presenter: UploadingPresenter
    /**
     * Set to false while the upload is shown, so onBackPressed does nothing. It becomes true again
     * only when showUploading(false) is called.
     */
    private var backEnabled = true

    /**
     * Fades out both the tooltip text and its arrow image over 100 ms. Many tap targets call this,
     * so any touch outside a hint image dismisses the tooltip.
     */
    private fun hideTips() {
        logger.logMessage("UploadingScreen hide tips")
        findViewById<TextView>(ResourceIdsGroupA.hint_text).animateVisibility(false, 100)
        findViewById<View>(ResourceIdsGroupA.hint_image).animateVisibility(false, 100)
    }

    /**
     * Builds the hint rows in a fixed order: selfie video, selected document, email, location,
     * then each extra document type. For example, with liveness and passport but no identity
     * check, the rows are selfie, email, location and passport.
     */
    @Suppress("LongMethod", "ComplexMethod")
    private fun showTips() {
        val hintViewText = findViewById<TextView>(ResourceIdsGroupA.hint_text)
        val hintViewImg = findViewById<View>(ResourceIdsGroupA.hint_image)
        // hintList and tooltipList are parallel: entry i of tooltipList is the tooltip for hint i,
        // so every add to one must be paired with an add to the other, in the same order.
        val hintList = ArrayList<String>()
        val tooltipList = ArrayList<String>()

        if (SdkGlobals.router.hasLiveness()) {
            hintList.add(getString(ResourceIdsGroupB.summarySelfieVideo))
            tooltipList.add(getString(ResourceIdsGroupB.tooltipSelfieVideo))
        }

        if (SdkGlobals.router.hasIdentityDocumentCheck()) {
            // No row is added if there is no selected document or its label is null. The tooltip
            // add sits inside the same let, so the two lists stay the same length.
            SdkGlobals.sessionConfig.selectedDocument?.getLabel(this)
                ?.let { documentTitle ->
                    hintList.add(documentTitle)
                    tooltipList.add(getString(ResourceIdsGroupB.tooltipDocument))
                }
        }
        hintList.add(getString(ResourceIdsGroupB.summaryEmail))
        tooltipList.add(getString(ResourceIdsGroupB.tooltipEmail))

        hintList.add(getString(ResourceIdsGroupB.summaryLocation))
        tooltipList.add(getString(ResourceIdsGroupB.tooltipLocation))

        if (SdkGlobals.router.hasPassport()) {
            hintList.add(getString(ResourceIdsGroupB.PASSPORT))
            tooltipList.add(getString(ResourceIdsGroupB.tooltipDocument))
        }

        if (SdkGlobals.router.hasDriversLicense()) {
            hintList.add(getString(ResourceIdsGroupB.DRIVERS_LICENSE))
            tooltipList.add(getString(ResourceIdsGroupB.tooltipDocument))
        }

        if (SdkGlobals.router.hasNationalIdCard()) {
            hintList.add(getString(ResourceIdsGroupB.NATIONAL_ID_CARD))
            tooltipList.add(getString(ResourceIdsGroupB.tooltipDocument))
        }

        if (SdkGlobals.router.hasInsuranceCard()) {
            hintList.add(getString(ResourceIdsGroupB.HEALTH_INSURANCE_CARD))
            tooltipList.add(getString(ResourceIdsGroupB.tooltipAdditionalDocument))
        }

        if (SdkGlobals.router.hasAddressVerification()) {
            hintList.add(getString(ResourceIdsGroupB.PROOF_OF_ADDRESS))
            tooltipList.add(getString(ResourceIdsGroupB.tooltipAdditionalDocument))
        }

        if (SdkGlobals.router.hasCovidCard()) {
            hintList.add(getString(ResourceIdsGroupB.COVID_VACCINATION_CARD))
            tooltipList.add(getString(ResourceIdsGroupB.tooltipAdditionalDocument))
        }

        // These heights stay 0 until the first layout pass. The listeners are never removed, so
        // the values are refreshed on every later layout.
        var deltaHeightTxt = 0
        var deltaHeightImg = 0

        hintViewText.viewTreeObserver.addOnGlobalLayoutListener {
            deltaHeightTxt = hintViewText.height
        }

        hintViewImg.viewTreeObserver.addOnGlobalLayoutListener {
            deltaHeightImg = hintViewImg.height
        }

        val hintContainer = findViewById<LinearLayout>(ResourceIdsGroupA.hints_container)
        // The tooltip text is looked up by this index at click time, so the order here must match
        // the order of tooltipList.
        hintList.forEachIndexed { i, string ->
            val hintView = HintView(this@UploadingScreen)
            hintView.setTitle(string)
            // Shows the tooltip with a 500 ms fade and sets its text for row i. It waits 100 ms
            // before reading the window position of the view passed as it, then moves the tooltip
            // above that point.
            hintView.setOnImageHintClick {
                hintViewText.animateVisibility(true, 500)
                hintViewImg.animateVisibility(true, 500)
                hintViewText.setText(tooltipList[i])
                delayManager.postDelayed(100) {
                    val positions = IntArray(2)
                    it.getLocationInWindow(positions)
                    val top = positions[1]
                    // Worked example: with top 800, text height 120 and image height 20, the
                    // tooltip moves to 800-120-20-30 = 630. The image then sits 2 dp higher than
                    // that.
                    hintViewText.translationY = (top - deltaHeightTxt - deltaHeightImg - 30).toFloat()
                    hintViewImg.translationY = (top - deltaHeightTxt - deltaHeightImg - 30).toFloat() - resourceManager.dpToPx(2)
                }
            }

            hintContainer.addView(hintView)
        }
    }

    private fun setupToolbar() {
        // Pressing close opens the close confirmation and also dismisses any open tooltip.
        findViewById<PBToolbarView>(ResourceIdsGroupA.toolbar).setCloseButtonListener {
            logger.logMessage("UploadingScreen click on finish")
            // The close confirmation opens before the tips are hidden.
            SdkGlobals.router.startCloseConfirmation()
            hideTips()
        }

        findViewById<PBToolbarView>(ResourceIdsGroupA.toolbar).setBackButtonListener {
            logger.logMessage("UploadingScreen click on back")
            onBackPressed()
        }

        // The back arrow is shown only after the router has moved past the first step.
        findViewById<PBToolbarView>(ResourceIdsGroupA.toolbar).setBackVisible(SdkGlobals.router.isPastFirstStep())
    }

    override fun getLayoutId(): Int = Layouts.uploading

    override fun initViews() {
        setupToolbar()
        // Tapping the area around the transfer action only dismisses the tooltip.
        findViewById<View>(ResourceIdsGroupA.passbase_securely_data_transfer_parent).setClickAction(0L) {
            logger.logMessage("UploadingScreen click on data transfer parent")
            hideTips()
        }
        // This is the only path here that starts the upload.
        findViewById<View>(ResourceIdsGroupA.passbase_securely_data_transfer_action).setClickAction {
            logger.logMessage("UploadingScreen click on data transfer action")
            presenter.uploadDocuments()
        }
        // Returning false leaves the touch unconsumed, so the content still handles it normally
        // after the tooltip is hidden.
        findViewById<View>(ResourceIdsGroupA.content_layout).setOnTouchListener { _, _ ->
            hideTips()
            false
        }
        findViewById<View>(ResourceIdsGroupA.hints_container).setOnClickListener {
            hideTips()
        }
        // Builds the rows and registers the height listeners, then hides the tooltip views right
        // away so the screen opens with no tooltip visible.
        showTips()
        hideTips()
    }

    /**
     * from and to are passed on unchanged, including nulls, to animateProgress.
     */
    override fun setProgressValue(from: Int?, to: Int?) {
        logger.logMessage("UploadingScreen setProgressValue from $from to $to")
        findViewById<ProgressBar>(ResourceIdsGroupA.passbase_securely_data_transfer_progress).animateProgress(from, to)
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        logger.logMessage("UpdateScreen onBackPressed called")
        // When the router cannot go back, or an upload is in progress, the press is ignored
        // entirely and super is not called.
        if (SdkGlobals.router.canGoBack() && backEnabled) {
            // The router steps back before the activity closes.
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(Animations.backEnter, Animations.backExit)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The presenter receives this activity as its view along with the document validator.
        // Giving it the lifecycle lets observeLifecycle follow this screen's state.
        presenter = UploadingPresenter(
            this,
            SdkGlobals.graph.documentValidator
        )
        presenter.setLifecycle(lifecycle)
        presenter.observeLifecycle()
        overridePendingTransition(Animations.forwardEnter, Animations.forwardExit)
    }

    override fun onStart() {
        super.onStart()
        logger.logStartScreen("uploading")
    }

    override fun showUploading(show: Boolean) {
        backEnabled = !show
        logger.logMessage("UploadingScreen showUploading $show")
        // The overlay appears at once but is removed only after 1000 ms. backEnabled changes
        // immediately in both cases.
        delayManager.postDelayed(if (show) 0L else 1000L) {
            if (show) {
                SdkGlobals.router.showUploadScreen(this, true)
            } else {
                SdkGlobals.router.hideUploadScreen()
            }
        }
    }

    override fun setCustomization() {
        logger.logMessage("UploadingScreen setCustomization")
        customizer.applyTo(this)
        findViewById<PBToolbarView>(ResourceIdsGroupA.toolbar).setupLogo(
            SdkGlobals.apiCustomization.logoUrl,
            SdkGlobals.graph.imageLoader,
            SdkGlobals.graph.resourceManager
        )
        // The toolbar title is hidden when white labeling is on.
        findViewById<PBToolbarView>(ResourceIdsGroupA.toolbar).setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        SdkGlobals.router.showAnimationAfterStartAnimation(
            this,
            ResourceIdsGroupA.root_container
        )
    }

    /**
     * Both values are looked up from SdkGlobals.graph on first use, then the same instance is
     * reused.
     */
    private val delayManager: DelayManager by lazy { SdkGlobals.graph.delayManager }
    private val resourceManager: ResourceManager by lazy { SdkGlobals.graph.resourceManager }
}
