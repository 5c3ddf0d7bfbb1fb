/*
 * Shows a screen where the user picks an identity document type from a collapsible list, then
 * starts a scanner for that type. onCreate builds the presenter and binds it to the activity
 * lifecycle. The list rows are built only in onFinish, from SdkGlobals.documentTypes filtered by
 * the accepted ids carried in the launch intent. Picking a row stores the choice in
 * SdkGlobals.sessionConfig and in selectedDocumentIndex. toggleDocumentList animates the list open
 * or shut, and the select action passes the current index to the presenter before launching the
 * scanner.
 */
package com.velvefen.passbase_sdk.ui.identity_document_check

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import com.velvefen.passbase_sdk.ui.microblink.Microbl
import com.velvefen.passbase_sdk.ui.microblink_manual.MicroblinkManualActivity
import app.delay.DelayManager
import app.resources.ResourceManager
import com.velvefen.passbase_sdk.R
import app.screens.ScreenListener
import app.sdk.SdkGlobals
import app.config.store.LottieThemeBinder
import utils.setClickAction
import utils.animateProgress

class IdentityDocumentScreen : BaseActivity(), ScreenListener {

    private val documentTypes = SdkGlobals.documentTypes
    private val lottieThemeBinder: LottieThemeBinder by lazy { SdkGlobals.graph.lottieThemeBinder }
    private val delayManager: DelayManager by lazy { SdkGlobals.graph.delayManager }
    private val resourceManager: ResourceManager by lazy { SdkGlobals.graph.resourceManager }

    private lateinit var presenter: IdentityDocumentPresenter
    /**
     * Index into documentTypes, not into the visible rows. It stays 0 until setupDocumentList
     * runs, and it is also read by the scanner launch and the header refresh.
     */
    private var selectedDocumentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = IdentityDocumentPresenter(this)
        presenter.lifecycle = lifecycle
        // The lifecycle is assigned before bindLifecycle is called, so the presenter already holds
        // it when it binds.
        presenter.bindLifecycle()
        overridePendingTransition(R.anim.pb_next_screen_enter, R.anim.pb_next_screen_exit)
    }

    override fun onStart() {
        super.onStart()
        logger.logStartScreen("identity_document_check")
    }

    public override fun getLayoutId(): Int {
        return R.layout.identity_document_screen
    }

    override fun initViews() {
        setupToolbar()
        val selectDocument = findViewById<View>(R.id.passbase_select_document_action)
        selectDocument.setClickAction {
            // The presenter and launchDocumentScanner both use the same selectedDocumentIndex. The
            // list collapse is posted through delayManager, so it runs after the scanner has been
            // started.
            presenter.selectDocumentAt(selectedDocumentIndex)
            presenter.selectDocumentType()
            logger.logMessage("IdentityDocumentScreen click on select document action")
            launchDocumentScanner()

            delayManager.postDelayed {
                toggleDocumentList(show = false)
            }
        }
    }

    private fun setupDocumentList() {
        logger.logMessage("IdentityDocumentScreen initDocList")
        // A missing extra becomes an empty array, which the filter below treats as offering every
        // type.
        val identityDocs = intent.getStringArrayExtra(IdentityDocumentScreen.INTENT_KEY_IDENTITY_DOCS) ?: emptyArray<String>()

        // Expand document type picker
        findViewById<View>(R.id.documentParent).setOnClickListener {
            logger.logMessage("IdentityDocumentScreen click on document selector parent")
            toggleDocumentList(show = true)
        }
        findViewById<View>(R.id.selectDocumentParent).setOnClickListener {
            logger.logMessage("IdentityDocumentScreen click on select document parent")
            toggleDocumentList(show = false)
        }

        val docList = findViewById<LinearLayout>(R.id.documentList)
        val inflater = baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // The borders and views of the inflated rows are kept in row order, so a row click can
        // hide every border and then show only its own. Index 0 of each array is the first offered
        // type.
        var docBorders: Array<ImageView> = emptyArray()
        val docViews = mutableListOf<View>()

        for ((index, doc) in documentTypes.withIndex()) {
            // A list of accepted ids naming no known type, like an empty or missing one, means
            // every document type is offered. Otherwise only types whose id is in the list get a row.
            doc.isSelected = if (documentTypes.any { identityDocs.contains(it.id) }) identityDocs.contains(doc.id) else true
            if (doc.isSelected) {
                val docView = inflater.inflate(R.layout.document_item, null)
                docList.addView(docView)
                docViews.add(docView)
                val name = docView.findViewById<TextView>(R.id.documentName)
                val img = docView.findViewById<LottieAnimationView>(R.id.documentImg)
                val border = docView.findViewById<ImageView>(R.id.border)
                name.setTextColor(SdkGlobals.apiCustomization.getAccentColor(this))
                docBorders = docBorders.plus(border)

                name.text = doc.getLabel(this)
                lottieThemeBinder.setDropdownAnimation(doc, img)
                border.visibility = View.GONE
                // index is the position in documentTypes. On the first build only documentTypes[0]
                // can match here, and that border state is reset after the loop anyway.
                if (index == selectedDocumentIndex) {
                    border.visibility = View.VISIBLE
                }
                // The captured index refers to documentTypes, so selectDocument stores the
                // matching type even when some types have no row.
                docView.setOnClickListener {
                    logger.logMessage("IdentityDocumentScreen click on ${doc.id} isAvailable ${doc.isSelected}")
                    for (b in docBorders) {
                        b.visibility = View.GONE
                    }
                    border.visibility = View.VISIBLE
                    selectDocument(index)
                    moveViewToTop(docView)
                    toggleDocumentList(show = false)
                }
            }
        }
        // This needs at least one row. That holds whenever documentTypes is non-empty, because an
        // unmatched filter falls back to offering every type.
        moveViewToTop(docViews[0])
        for (b in docBorders) {
            b.visibility = View.GONE
        }
        docBorders[0].visibility = View.VISIBLE
        // This briefly selects documentTypes[0] even if that type is not offered. The loop below
        // replaces it. For example, with types [a, b, c] and accepted ids ["b"], the loop ends
        // with index 1 and label b.
        selectDocument(0)

        var selectedDocumentName = ""
        var isDocSelected = false
        // isDocSelected stops the loop after the first offered type, so the header shows that
        // type.
        for((i, doc) in documentTypes.withIndex()) {
            if (doc.isSelected && !isDocSelected) {
                selectDocument(i)
                selectedDocumentName = doc.getLabel(this)
                isDocSelected = true
            }
        }

        val img = findViewById<LottieAnimationView>(R.id.passbase_select_document_icon)
        lottieThemeBinder.setDropdownAnimation(documentTypes[selectedDocumentIndex], img)
        img.playAnimation()
        val name = findViewById<TextView>(R.id.selectedDocumentName)
        name.text = selectedDocumentName
    }

    private fun setupToolbar() {
        val toolbar = findViewById<PBToolbarView>(R.id.toolbar)
        toolbar.setBackButtonListener {
            logger.logMessage("IdentityDocumentScreen click on back")
            onBackPressed()
        }
        toolbar.setCloseButtonListener {
            logger.logMessage("IdentityDocumentScreen click on finish")
            SdkGlobals.router.startCloseConfirmation()
        }
        toolbar.setBackVisible(SdkGlobals.router.isPastFirstStep())
    }

    private fun moveViewToTop(view: View) {
        val docList = findViewById<LinearLayout>(R.id.documentList)
        docList.removeView(view)
        docList.addView(view, 0)
    }

    private fun selectDocument(index: Int) {
        SdkGlobals.sessionConfig.selectedDocument = documentTypes[index]
        selectedDocumentIndex = index
    }

    /**
     * show = true expands the list and show = false collapses it. Each call also refreshes the
     * header icon and label from selectedDocumentIndex.
     */
    private fun toggleDocumentList(show: Boolean) {
        if (show) {
            logger.logMessage("IdentityDocumentScreen hide doc list")
        } else {
            logger.logMessage("IdentityDocumentScreen show doc list")
        }
        val listParent = findViewById<View>(R.id.documentListParent)
        // Collapsing a list whose height is already 0 returns before any animation or header
        // refresh. Expanding always runs in full.
        if (listParent.layoutParams.height == 0 && !show) return

        findViewById<NestedScrollView>(R.id.scrollView).scrollTo(0, 0)
        lottieThemeBinder.setDropdownAnimation(documentTypes[selectedDocumentIndex], findViewById(R.id.passbase_select_document_icon))
        findViewById<LottieAnimationView>(R.id.passbase_select_document_icon).playAnimation()
        findViewById<TextView>(R.id.selectedDocumentName).text = documentTypes[selectedDocumentIndex].getLabel(this)

        // Showing fades alpha from 0 to 1 over 300 ms after a 100 ms delay. Hiding fades from 1 to
        // 0 over 200 ms with no delay.
        val toggleAnimatorFrom = if (show) floatArrayOf(0f, 1f) else floatArrayOf(1f, 0f)
        val toggleAnimator = ValueAnimator.ofFloat(*toggleAnimatorFrom).apply {
            duration = if (show) 300 else 200
            startDelay = if (show) 100 else 0
            addUpdateListener { valueAnimator ->
                val animatedValue = valueAnimator.animatedValue as Float
                listParent.alpha = animatedValue
            }
        }
        toggleAnimator.start()

        val layoutParams = listParent.layoutParams
        // Each offered type is 64 units tall before dpToPx. For example, three offered types
        // give 192.
        val listHeight = 64 * documentTypes.filter { it.isSelected }.size
        // The height runs between 0 and the converted list height over 300 ms. Each frame assigns
        // layoutParams back to the view so the new height takes effect.
        val heightFrom = if (show) intArrayOf(0, resourceManager.dpToPx(listHeight)) else intArrayOf(resourceManager.dpToPx(listHeight), 0)
        val heightAnimator = ValueAnimator.ofInt(*heightFrom).apply {
            duration = 300
            addUpdateListener {
                layoutParams.height = it.animatedValue as Int
                listParent.layoutParams = layoutParams
            }
        }
        heightAnimator.start()

        // documentParent is the collapsed selector row. Showing the list fades it to 0 after 300
        // ms, while hiding sets it to 1 at once and animates toward 1.
        val selectText = findViewById<View>(R.id.documentParent)
        val opacityFloat = if (show) 0f else 1f
        if (!show) {
            selectText.alpha = opacityFloat
        }
        selectText.animate()
            .setDuration(50)
            .alpha(opacityFloat).startDelay = 300
        // View.animate() returns the same animator each time, so this starts the delay, duration
        // and alpha set just above.
        selectText.animate().start()
    }

    override fun setProgressValue(from: Int?, to: Int?) {
        logger.logMessage("IdentityDocumentScreen setProgressValue from $from to $to")
        // Both bounds are passed through as they are, including nulls.
        findViewById<ProgressBar>(R.id.passbase_select_document_progress).animateProgress(from, to)
    }

    override fun onBackPressed() {
        logger.logMessage("IdentityDocumentScreen onBackPressed called")
        // When the router cannot go back, the press is ignored and the screen stays open.
        // Otherwise the router steps back first, then the activity finishes with the reverse
        // transition.
        if (SdkGlobals.router.canGoBack()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(R.anim.pb_previous_screen_enter, R.anim.pb_previous_screen_exit)
        }
    }

    override fun onFinish() {
        // The list is built here rather than in initViews, so rows and the selection exist only
        // after this callback.
        setupDocumentList()
    }

    private fun launchDocumentScanner() {
        // Nothing is launched unless the current type is offered. Microbl is used when it reports
        // support for this context, and the manual activity is used otherwise.
        if (documentTypes[selectedDocumentIndex].isSelected) {
            if (Microbl.isSupported(this)) {
                Microbl.start(this, documentTypes[selectedDocumentIndex].id, true)
            } else {
                MicroblinkManualActivity.start(this, documentTypes[selectedDocumentIndex].id, true)
            }
        }
    }

    override fun setCustomization() {
        logger.logMessage("IdentityDocumentScreen setCustomization")
        customizer.applyTo(this)
        val toolbar = findViewById<PBToolbarView>(R.id.toolbar)
        toolbar.setupLogo(SdkGlobals.apiCustomization.logoUrl, SdkGlobals.graph.imageLoader, SdkGlobals.graph.resourceManager)
        toolbar.setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        // The router animates the selectDocumentParent view after its start animation.
        SdkGlobals.router.showAnimationAfterStartAnimation(this, R.id.selectDocumentParent)
    }

    companion object Launcher {
        /**
         * The same key is written by start and read back by setupDocumentList.
         */
        private const val INTENT_KEY_IDENTITY_DOCS = "INTENT_KEY_IDENTITY_DOCS"

        /**
         * Starts Identity document activity
         *
         * @param context A Context of the application package implementing this class.
         * @param identityDocs List of identity documents which will be accepted
         */
        fun start(context: Context?, identityDocs: Array<String>) {
            // A null context leaves the call with no effect.
            context ?: return
            val intent = Intent(context, IdentityDocumentScreen::class.java)
            intent.putExtra(INTENT_KEY_IDENTITY_DOCS, identityDocs)
            context.startActivity(intent)
        }
    }
}
