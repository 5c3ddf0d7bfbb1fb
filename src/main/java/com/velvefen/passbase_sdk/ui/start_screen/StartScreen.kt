/*
 * Activity for the SDK's first step, showing texts, a progress bar, an animation, a start button
 * and a collapsible language picker. `onCreate` builds a `StartPresenter` on this activity's
 * lifecycle, and at ON_CREATE the presenter calls back into the `ScreenView` methods here. Picking
 * a language downloads its localization. It then relaunches this activity with an "isRefresh"
 * extra and finishes the old instance with no transition, so the new one skips the progress and
 * start animations. The companion keeps a refresh callback, set by the latest `onCreate`, that
 * rebuilds the language list and texts.
 */
package com.velvefen.passbase_sdk.ui.start_screen

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import app.config.store.DocumentAnimation
import app.config.store.LottieThemeBinder
import base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import com.velvefen.passbase_sdk.R
import com.velvefen.passbase_sdk.ui.ActionButton
import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView
import contract.ScreenView
import app.localization2.LocalizationManager
import app.logging2.LogLevel
import app.resources.ResourceManager
import app.delay.DelayManager
import app.sdk.SdkGlobals
import app.utils.ProgressUtils
import utils.allViews
import utils.setClickAction

class StartScreen : BaseActivity(), ScreenView {

    override fun getLayoutId(): Int {
        return R.layout.passbase_start_screen
    }

    private val localizationManager: LocalizationManager by lazy {
        SdkGlobals.graph.localizationManager
    }

    private val lottieThemeBinder: LottieThemeBinder by lazy {
        SdkGlobals.graph.lottieThemeBinder
    }

    private val delayManager: DelayManager by lazy {
        SdkGlobals.graph.delayManager
    }

    private val resourceManager: ResourceManager by lazy {
        SdkGlobals.graph.resourceManager
    }

    /**
     * Assigned in `onCreate`; back presses and click handlers use it, so they rely on `onCreate`
     * having run.
     */
    private lateinit var presenter: StartPresenter

    /**
     * The back press does not finish the activity itself; it hands control to the router's close
     * confirmation.
     */
    override fun onBackPressed() {
        logger.logMessage("StartScreen onBackPressed called")
        presenter.finishFlow()
    }

    override fun setStartTexts() {

        findViewById<TextView>(R.id.passbase_start_screen_subtitle).setText(R.string.passbase_start_subtitle)
        findViewById<TextView>(R.id.passbase_start_screen_title).setText(R.string.passbase_start_title)
        findViewById<ActionButton>(R.id.passbase_start_screen_action).setText(R.string.passbase_start_action)
    }

    /**
     * True when this instance was launched after a language change (intent extra) or after the
     * refresh callback runs. It turns off the progress animation and skips the router's start
     * animation.
     */
    private var isRefresh: Boolean = false

    /**
     * Does two jobs. If `previouslyOpen` is true and the list has a non-zero height, it only
     * collapses the list. In every other case, including `previouslyOpen` true with a height of 0,
     * it rebuilds the whole picker and header.
     */
    override fun setLanguageListOpen(previouslyOpen: Boolean) {

        // Local to each call and captured by the closures below, so each rebuild starts as closed
        // and the parent click toggles this copy.
        var isLangListOpen = false

        logger.logMessage(
            if (previouslyOpen)
                "StartScreen close language list"
            else "StartScreen open language list"
        )

        // Opening rotates the arrow to 180°, grows the scroll view from 0 to 320dp and fades out
        // the selected icon and name, all over 300ms. Closing reverses each of these.
        val animateLanguageList = object : (Boolean) -> Unit {
            override fun invoke(open: Boolean) {

                isLangListOpen = open

                /** animate the arrow**/
                findViewById<View>(R.id.passbase_language_arrow).animate()
                    .setDuration(300)
                    .rotation(kotlin.run {
                        if (open) 180f else 0f
                    })
                    .start()

                /** animate language list height **/
                findViewById<View>(R.id.passbase_language_scroll).also { rv ->
                    val collapsedHeight = 0
                    val expandedHeight = resourceManager.dpToPx(320)
                    (if (open) ValueAnimator.ofInt(collapsedHeight, expandedHeight)
                    else ValueAnimator.ofInt(expandedHeight, collapsedHeight)).apply {
                        duration = 300
                        // Writes each frame's height into the scroll view, so the list grows or
                        // shrinks frame by frame rather than jumping.
                        addUpdateListener { animation ->

                            with(animation) {
                                val height = animatedValue as Int
                                rv.updateHeight(height)
                            }
                        }
                    }
                        .start()
                }

                /** hide/show the selected item */
                findViewById<View>(R.id.passbase_language_selected_image).animate()
                    .setDuration(300)
                    .alpha(
                        if (open) 0f else 1f
                    ).start()

                findViewById<View>(R.id.passbase_language_selected_name).animate()
                    .setDuration(300)
                    .alpha(
                        if (!open) 1f else 0f
                    ).start()
            }

            // Reassigns `layoutParams` after changing the height, because on Android
            // `setLayoutParams` requests a new layout, while editing the field alone does not.
            private fun View.updateHeight(newHeight: Int) {
                val v = this
                with(v.layoutParams) {
                    height = newHeight
                    v.layoutParams = this
                }
            }
        }

        // Replaces any earlier listener, so only the closure and open flag from the latest call
        // respond to taps.
        findViewById<View>(R.id.passbase_language_parent).setOnClickListener {

            logger.logMessage("StartScreen click on language list lang parent")
            animateLanguageList(
                !isLangListOpen
            )
        }

        // The height check uses `layoutParams.height`, which the collapse animation leaves at 0.
        // That lets a later call with `previouslyOpen` true fall through and rebuild.
        if (previouslyOpen &&
            findViewById<View>(R.id.passbase_language_scroll).layoutParams.height != 0
        ) {
            animateLanguageList(false)
            return
        }

        // `SdkGlobals.languages` is reordered in place below, so the order carries over to later
        // calls. Each entry is used as display name, icon resource, and locale codes whose first
        // element is the one saved.
        val list = SdkGlobals.languages
        val currentLanguage = SdkGlobals.language

        // Checks every locale of every entry. The last match wins, and no match gives 0. On a
        // match it also sets `SdkGlobals.language` to that entry's first locale. For example,
        // current "b" in entry 2 with ["a","b"] returns 2 and sets the language to "a".
        fun List<Triple<String, Int, Array<String>>>.getCurrentLanguageIndex() = run {
            var index = 0
            for ((i, item) in withIndex()) {
                for (locale in item.third) {
                    if (currentLanguage == locale) {
                        index = i

                        // set locale to default
                        SdkGlobals.language = item.third[0]
                    }
                }
            }
            index
        }

        // Moves the current entry to the front, so the header and the first row both show the
        // current language and the index becomes 0.
        var languageSelectedPositionIndex = list.getCurrentLanguageIndex()

        val itemAtIndex = list[languageSelectedPositionIndex]
        list.removeAt(
            index = languageSelectedPositionIndex
        )

        list.add(
            0,
            itemAtIndex
        )

        languageSelectedPositionIndex = 0

        val currentLanguageImageView = findViewById<ImageView>(R.id.passbase_language_selected_image)
        val currentLanguageTextView = findViewById<TextView>(R.id.passbase_language_selected_name)

        // Updates the header, saves the entry's first locale and starts the localization download.
        // The download callback relaunches the screen. A negative position is stored but changes
        // nothing else.
        val onSetLang = object : (Int) -> Unit {
            override fun invoke(position: Int) {

                languageSelectedPositionIndex = position
                if (position >= 0) {

                    try {
                        currentLanguageImageView.setImageResource(
                            list[position].second
                        )

                        currentLanguageTextView.text = list[languageSelectedPositionIndex].first

                        // save locale to sdk
                        SdkGlobals.language = list[languageSelectedPositionIndex].third[0]

                        // save locale to localisation
                        localizationManager.downloadLocalization(SdkGlobals.language) {

                            // Reuses this activity's own intent with "isRefresh" added, so the new
                            // instance starts in refresh mode.
                            fun showScreen() {
                                startActivity(
                                    intent.apply {
                                        putExtra("isRefresh", true)
                                    }
                                )
                            }

                            // Posted, so it runs after `showScreen` has already started the new
                            // instance. It then marks the old presenter as refreshing and finishes
                            // this activity with no transition.
                            delayManager.postDelayed {
                                presenter.refreshing = true
                                finish()
                                overridePendingTransition(0, 0)
                            }

                            showScreen()
                        }
                    } catch (e: Exception) {
                        logger.sendMessage("StartScreen setLanguageList onSetLang ${e.message}", LogLevel.ERROR)
                    }
                }
            }
        }

        val languageListScrollView = findViewById<ScrollView>(R.id.passbase_language_scroll)
        val languageListContainerView = findViewById<LinearLayout>(R.id.passbase_language_list)
        // This method runs many times (ON_CREATE, the refresh callback, the start tap, the parent
        // tap), so old rows are cleared first to avoid duplicates.
        languageListContainerView.removeAllViews()
        val layoutInflater = baseContext.getSystemService(
            LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater

        try {

            for (position in 0 until list.size) {

                val languageItemView =
                    layoutInflater.inflate(R.layout.passbase_language_item, null)

                languageListContainerView.addView(languageItemView)

                languageItemView.apply {

                    /** language icon **/
                    val lgIcon =
                        findViewById<ImageView>(R.id.passbase_language_item_image)

                    /** language name **/
                    val lgName = findViewById<TextView>(R.id.passbase_language_item_name)

                    /**  set language image */
                    lgIcon.setImageResource(
                        list[position].second
                    )

                    /** set language name **/
                    lgName.text = list[position].first

                    // `position` is the list index at build time and stays valid until the next
                    // rebuild moves the chosen entry to the front. The row is moved to the top of
                    // the view right away, and the scroll reset is posted so it runs after that
                    // layout change.
                    languageItemView.setOnClickListener { itemView ->
                        logger.logMessage("StartScreen click on language item ${list[position].first}")
                        onSetLang(position)
                        animateLanguageList(false)

                        // move the chosen language to the top of the list
                        languageListContainerView.removeView(itemView)
                        languageListContainerView.addView(itemView, 0)
                        languageListScrollView.post {
                            languageListScrollView.scrollTo(0, 0)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            logger.sendMessage("StartScreen setLanguageList add item views ${e.message}", LogLevel.ERROR)
        }

        // show selected language
        currentLanguageImageView.setImageResource(
            list[languageSelectedPositionIndex].second
        )

        currentLanguageTextView.text = list[languageSelectedPositionIndex].first
    }

    /**
     * Runs when the toolbar reports an empty logo. It ties the content's top to the toolbar's top
     * with a 12dp margin, so the content moves up into the space the logo would have taken.
     */
    fun applyProgressConstraints() {
        val ml = findViewById<ConstraintLayout>(R.id.passbase_start_screen_parent)

        // ConstraintSet needs every child to have an id
        ml.allViews()
            .forEach {
                if (it.id == View.NO_ID) {
                    it.id = View.generateViewId()
                }
            }

        ml.let {

            val set = ConstraintSet()
            // Cloning copies the current constraints, so only the one connection below changes.
            set.clone(it)

            set.connect(
                R.id.passbase_start_screen_content, ConstraintSet.TOP,
                R.id.passbase_start_screen_toolbar, ConstraintSet.TOP,
                resourceManager.dpToPx(12)
            )

            set.applyTo(it)
        }
    }

    override fun setupActions() {

        findViewById<View>(R.id.passbase_start_screen_action).apply {

            // After the router moves on, a delayed call collapses the language list if it is open,
            // or rebuilds it if it is closed.
            setClickAction {
                logger.logMessage("StartScreen click on start action")
                presenter.startFlow()

                delayManager.postDelayed {

                    setLanguageListOpen(previouslyOpen = true)
                }
            }
        }

        findViewById<PBToolbarView>(R.id.passbase_start_screen_toolbar).apply {

            setCloseButtonListener {
                logger.logMessage("StartScreen click on finish")
                presenter.finishFlow()
            }
        }

        // A tap anywhere on the background does the same collapse-or-rebuild as the start button.
        findViewById<View>(R.id.passbase_start_screen_parent).also {
            it.setOnClickListener {
                logger.logMessage("StartScreen click on language list parent")
                setLanguageListOpen(previouslyOpen = true)
            }
        }
    }

    /**
     * Nulls are passed straight through. On a refresh the bar is set without animation.
     */
    override fun setProgressValue(fromValue: Int?, toValue: Int?) {
        logger.logMessage("StartScreen setProgressValue from $fromValue to $toValue")

        findViewById<ProgressBar>(R.id.passbase_start_screen_progress).also {
            ProgressUtils.animateProgress(
                progressBar = it,
                from = fromValue,
                to = toValue,
                animate = isRefresh.not()
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        logger.logMessage("StartScreen current theme is ${SdkGlobals.theme.label}")
        // Read before the presenter is attached, so the ON_CREATE callbacks already see the
        // refresh state.
        isRefresh = intent.getBooleanExtra("isRefresh", false)
        presenter = StartPresenter(screenView = this)
        // The lifecycle must be set before `observeLifecycle`, which does nothing when it is null.
        presenter.lifecycle = lifecycle
        presenter.observeLifecycle()
        overridePendingTransition(0, 0)

        // Stored in the companion, so the last created instance replaces it and it keeps a
        // reference to that activity. After 500ms, on the UI thread, it marks a refresh and
        // rebuilds the picker and texts.
        currentRefreshAction = {

            delayManager.postDelayed(500) {

                runOnUiThread {

                    isRefresh = true
                    setLanguageListOpen(previouslyOpen = false)
                    setStartTexts()
                }
            }
        }

        lottieThemeBinder.setAnimationForItem(
            DocumentAnimation.SCREEN_START,
            findViewById<LottieAnimationView>(R.id.passbase_start_screen_animation)
        )
    }

    override fun onStart() {
        super.onStart()
        logStart()
    }

    override fun setCustomization() {

        logger.logMessage("StartScreen setCustomization")

        customizer.applyTo(
            this
        )

        // The empty-logo listener is set before `setupLogo` is called.
        findViewById<PBToolbarView>(R.id.passbase_start_screen_toolbar).also {

            it.setOnEmptyLogoListener {
                applyProgressConstraints()
            }

            it.setupLogo(
                SdkGlobals.apiCustomization.logoUrl,
                SdkGlobals.graph.imageLoader,
                SdkGlobals.graph.resourceManager,
            )

            // The title is hidden when white labeling is on.
            it.setTitleVisible(
                !SdkGlobals.apiCustomization.whiteLabeling
            )
        }

        overridePendingTransition(0, 0)

        // The router's start animation plays only on a first show, not on the instance relaunched
        // after a language change.
        if (isRefresh.not()) {
            SdkGlobals.router.showAnimationAfterStartAnimation(this, R.id.passbase_start_screen_parent)
        }
    }

    private fun logStart() {
        logger.logStartScreen("start")
    }

    companion object {

        /**
         * A no-op until the first `onCreate` assigns it; `refreshAction` exposes it read-only.
         */
        private var currentRefreshAction: () -> Unit = {}

        val refreshAction
            get() = currentRefreshAction

        /**
         * A null context starts nothing; otherwise the screen is launched with a plain intent and
         * no extras.
         */
        fun start(context: Context?) {
            context?.startActivity(
                Intent(context, StartScreen::class.java)
            )
        }
    }
}
