/*
 * Shows a bottom-sheet confirmation for a chosen document and reports which button was tapped.
 * show fills the image, a blurred copy as the backdrop, and localized title, tip and footer texts,
 * then fades the backdrop in and slides the sheet up from 2000 pixels below. Callers register
 * actions on the Callbacks object that show returns. The No and Continue buttons vibrate, run
 * their action and then call hide, which fades the backdrop out and slides the sheet back down.
 * The Callbacks instance is a single field, so actions set for one show stay in place for later
 * shows until they are replaced.
 */
package com.velvefen.passbase_sdk.ui.custom_view.document_confirm_popup

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.confirm.ConfirmPopup
import app.config.Layouts
import app.config.ResourceIdsGroupA
import app.config.ResourceIdsGroupB
import app.model.SelectableOption
import app.model.TextScope
import app.model.getOptionLabel
import app.sdk.SdkGlobals
import utils.fadeVisibility
import utils.fadeVisibilityDelayed
import utils.setClickAction
import com.velvefen.passbase_sdk.ui.custom_view.navigation.TitleTextView

class DocumentConfirmPopupView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
) : ConstraintLayout(context, attrs), ConfirmPopup {
    /**
     * Taken from the shared SDK graph on the first button tap, not at construction.
     */
    private val hapticManager by lazy { SdkGlobals.graph.hapticManager }

    /**
     * Taken only on the first show that receives a non-null bitmap.
     */
    private val bitmapManager by lazy { SdkGlobals.graph.bitmapProcessor }

    private val contentView: View = inflate(context, Layouts.layoutDocumentPopup, this)

    /**
     * One instance for the view's lifetime. show returns this same object so callers can chain
     * doOnContinue and doOnNo on it.
     */
    override val callbacks: Callbacks = Callbacks()

    init {
        initView()
    }

    private fun initView() {
        // Gives the No button the customized button typeface in bold.
        contentView.findViewById<TitleTextView>(ResourceIdsGroupA.layoutDocumentPopupNo).setTypeface(
            SdkGlobals.apiCustomization.findTypeface(TextScope.BUTTON), Typeface.BOLD
        )

        setupButtons()
    }

    private fun setupButtons() {
        contentView.findViewById<View>(ResourceIdsGroupA.layoutDocumentPopupNo).setClickAction {
            hapticManager.vibrate()
            // The action runs before hide starts, so it sees the popup while it is still on
            // screen.
            callbacks.onNoClick()
            hide()
        }

        contentView.findViewById<View>(ResourceIdsGroupA.layoutDocumentPopupContinue).setClickAction {
            hapticManager.vibrate()
            callbacks.onContinueClick()
            // Passing true makes hide give null instead of 300 as the backdrop fade argument.
            hide(true)
        }
    }

    override fun hide(confirmed: Boolean) {
        val sheetView = contentView.findViewById<View>(ResourceIdsGroupA.documentPopupSheet)
        val containerView = contentView.findViewById<View>(ResourceIdsGroupA.documentPopupParent)
        // Removing the empty listener set in show stops the fading backdrop from swallowing taps.
        containerView.setOnClickListener(null)
        containerView.fadeVisibility(false, if (confirmed) null else 300)
        sheetView.animate()
            .setDuration(300)
            .translationY(2000f)
            .start()
    }

    override fun show(document: SelectableOption, bitmap: Bitmap?): Callbacks {
        val containerView = contentView.findViewById<View>(ResourceIdsGroupA.documentPopupParent)
        val imageViewBg = contentView.findViewById<ImageView>(ResourceIdsGroupA.documentPopupImageBackground)
        val imageView = contentView.findViewById<ImageView>(ResourceIdsGroupA.documentPopupImage)
        val sheetView = contentView.findViewById<View>(ResourceIdsGroupA.documentPopupSheet)
        val titleView = contentView.findViewById<TextView>(ResourceIdsGroupA.documentPopupTitle)
        val tipView = contentView.findViewById<TextView>(ResourceIdsGroupA.documentPopupTip)
        val footerTextView = contentView.findViewById<TextView>(ResourceIdsGroupA.documentPopupFooter)

        // Consumes taps on the backdrop so they don't reach the views underneath
        containerView.setOnClickListener { }
        // With a null bitmap, both images keep whatever a previous show put in them.
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap)
            // The blurred copy fills the background image view behind the sharp image.
            imageViewBg.setImageBitmap(bitmapManager.blur(bitmap))
        }
        titleView.text = buildDocumentTypeText(selectableDocument = document)
        tipView.text = buildTipText(selectableDocument = document)
        footerTextView.text = buildFooterText(selectableDocument = document)
        containerView.fadeVisibility(true, 300)
        // The image is hidden at once and then brought back through the delayed fade helper, with
        // both numeric arguments set to 300.
        imageView.fadeVisibility(false)
        imageView.fadeVisibilityDelayed(true, 300, 300)
        // The start offset is set again before animating to 0 over 500 ms, so each show slides in
        // from off-screen even if an earlier hide was cut short.
        sheetView.translationY = 2000f
        sheetView.animate()
            .setDuration(500)
            .translationY(0F)
            .start()

        return callbacks
    }

    private fun buildDocumentTypeText(selectableDocument: SelectableOption): String {
        val prefix = StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupDocumentType))
        }.toString()

        // Fills the {documentType} placeholder in the localized template with the option's label.
        // The !! throws if the label lookup returns null for this id.
        val documentType = prefix.replace(
            "{documentType}",
            SdkGlobals.documentTypes.getOptionLabel(this@DocumentConfirmPopupView.context, selectableDocument.id)!!
        )

        return documentType
    }

    /**
     * The footer is the same for every document, and selectableDocument is not read.
     */
    private fun buildFooterText(selectableDocument: SelectableOption): String =
        StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupFooterText))
        }.toString()

    /**
     * All six tips are built on every call before one is picked by id. The two health-insurance
     * ids share one tip, and any other id yields an empty string with no bullet.
     */
    private fun buildTipText(selectableDocument: SelectableOption): String {
        val passportTipText = StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupPassportTip))
        }.toString()
        val driversLicenseTipText = StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupDriversLicenseTip))
        }.toString()
        val idCardTipText = StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupIdCardTip))
        }.toString()
        val healthCardTipText = StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupHealthCardTip))
        }.toString()
        val proofOfAddressTipText = StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupProofOfAddressTip))
        }.toString()
        val covidTipText = StringBuilder().apply {
            append("· ")
            append(context.getString(ResourceIdsGroupB.documentPopupCovidTip))
        }.toString()

        return when (selectableDocument.id) {
            "PASSPORT" -> passportTipText
            "DRIVERS_LICENSE" -> driversLicenseTipText
            "NATIONAL_ID_CARD" -> idCardTipText
            "HEALTH_INSURANCE_CARD",
            "HEALTH_INSURANCE_CARD_US" -> healthCardTipText
            "COVID_VACCINATION_CARD" -> covidTipText
            "PROOF_OF_ADDRESS" -> proofOfAddressTipText
            else -> ""
        }
    }

    /**
     * The setters are private, so actions can only be set through the doOn methods, which return
     * this for chaining. Unset actions default to no-ops.
     */
    class Callbacks {
        var onContinueClick: () -> Unit = {}
            private set

        var onNoClick: () -> Unit = {}
            private set

        fun doOnContinue(action: () -> Unit): Callbacks {
            onContinueClick = action
            return this
        }

        fun doOnNo(action: () -> Unit): Callbacks {
            onNoClick = action
            return this
        }
    }
}
