/*
 * Lets the user pick a country from a collapsible, searchable list split into accepted and
 * not-accepted sections, and shows the chosen country's flag and name in a selector row. The
 * launcher passes accepted country codes through the intent, and onCreate hands them to the
 * presenter, which drives the screen back through the CountryView callbacks showCountries,
 * showCountryInTop and setProgressValue. Clicks on the selector, the container, list items and the
 * action button all funnel into setCountryListOpen, the single place that owns the listOpen flag
 * and runs the open and close animations. Back and close actions go through the SDK router and
 * presenter.
 */
package com.velvefen.passbase_sdk.ui.country

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.ScrollView
import android.widget.TextView

import base.BaseActivity

import com.velvefen.passbase_sdk.ui.custom_view.pb_toolbar_view.PBToolbarView

import contract.CountryView

import kotlin.math.roundToInt

import app.model.Country

import com.velvefen.passbase_sdk.R

import app.sdk.SdkGlobals

import app.utils.ProgressUtils
import app.utils.ViewUtils

internal class CountryScreen : BaseActivity(), CountryView {

    companion object {
        /**
         * Does nothing when context is null; the codes travel under the same extra key that
         * onCreate reads back.
         */
        fun start(context: Context?, acceptedCountries: Array<String>) {
            context ?: return
            val intent = Intent(context, CountryScreen::class.java)
            intent.putExtra("INTENT_KEY_COUNTRY_ACCEPTED_LIST", acceptedCountries)
            context.startActivity(intent)
        }
    }

    private lateinit var presenter: CountryPresenter

    private var acceptedCountryCodes = arrayOf<String>()

    private var listOpen = false
    private var searchWatcher: TextWatcher? = null

    private val delayManager by lazy { SdkGlobals.graph.delayManager }

    override fun getLayoutId(): Int = R.layout.country_screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the extra is absent, acceptedCountryCodes stays an empty array, and that empty
        // array is what the presenter receives.
        intent.getStringArrayExtra("INTENT_KEY_COUNTRY_ACCEPTED_LIST")?.let {
            acceptedCountryCodes = it
        }

        // init presenter
        presenter = CountryPresenter(this)
        // The presenter is created before initialize, so callbacks it triggers during
        // initialization already have a presenter to call back into.
        presenter.initialize(this, acceptedCountryCodes)

        // animate transitions
        overridePendingTransition(R.anim.screen_from_right, R.anim.screen_to_left)
    }

    override fun onStart() {
        super.onStart()
        trackScreenShown()
    }

    override fun setCustomization() {
        logger.logMessage("CountryScreen setCustomization")
        customizer.applyTo(this)
        findViewById<PBToolbarView>(R.id.toolbar_view).setupLogo(
            SdkGlobals.apiCustomization.logoUrl,
            SdkGlobals.graph.imageLoader,
            SdkGlobals.graph.resourceManager
        )
        // The toolbar title is hidden whenever white labeling is switched on.
        findViewById<PBToolbarView>(R.id.toolbar_view).setTitleVisible(!SdkGlobals.apiCustomization.whiteLabeling)
        SdkGlobals.router.showAnimationAfterStartAnimation(this, R.id.choose_country_container)
    }

    override fun showCountries(
        acceptedCountryList: List<Country>,
        notAcceptedCountryList: List<Country>
    ) {
        // Old rows are removed first, so each presenter call, such as after a search, rebuilds the
        // list from scratch instead of appending to it.
        val list = findViewById<LinearLayout>(R.id.first_layer_layout).also {
            it.removeAllViews()
        }
        // Headers and rows are inflated with a null parent and only attached afterwards through
        // addView.
        val inflater = baseContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // show accepted countries first
        if (acceptedCountryList.isNotEmpty()) {

            // add accepted countries header
            val headerView = inflater.inflate(R.layout.country_category, null)
            headerView.findViewById<TextView>(R.id.category_text).also {
                it.text = it.resources.getString(R.string.pb_accepted_countries_title)
            }
            list.addView(headerView)

            // add accepted countries views
            acceptedCountryList.forEach { country ->
                list.addView(createCountryView(country))
            }
        }

        // show not accepted countries
        if (notAcceptedCountryList.isNotEmpty()) {

            // add not accepted countries header
            val headerView = inflater.inflate(R.layout.country_category, null)
            headerView.findViewById<TextView>(R.id.category_text).also {
                it.text = it.resources.getString(R.string.pb_not_accepted_countries_title)
            }
            list.addView(headerView)

            // add not accepted countries views
            notAcceptedCountryList.forEach { country ->
                list.addView(createCountryView(country))
            }
        }

        // nudge the scroll once the list has been laid out
        val scrollView = findViewById<ScrollView>(R.id.country_list_container)
        // post defers the zero-distance smooth scroll until after the new rows have been laid out.
        scrollView.post { nudgeScroll(scrollView) }
    }

    override fun showCountryInTop(resId: Int, name: String) {
        logger.logMessage("CountryScreen showCountryInTop $resId $name")
        findViewById<ImageView>(R.id.choose_country_selector_image).also { image ->
            image.setImageResource(resId)
        }
        findViewById<TextView>(R.id.choose_country_selector_text).also { text ->
            text.text = name
        }
    }

    override fun setupListeners() {
        setupToolbar()
        val actionView = findViewById<View>(R.id.passbase_choose_country_action)
        ViewUtils.setOnClickDelayed(actionView) {
            logger.logMessage("CountryScreen click on choose country action")
            presenter.goToNextScreen()
            // The list is closed through delayManager after navigation starts, rather than
            // before it.
            delayManager.postDelayed {
                setCountryListOpen(false)
            }
        }
        findViewById<LinearLayout>(R.id.choose_country_selector_layout).setOnClickListener {
            openCountryListClicked(it)
        }
        findViewById<View>(R.id.choose_country_container).setOnClickListener {
            parentClicked(it)
        }
    }

    private fun createCountryView(country: Country): View {
        // create country view
        val inflater = baseContext.getSystemService(
            Context.LAYOUT_INFLATER_SERVICE
        ) as LayoutInflater
        val countryViewCell = inflater.inflate(R.layout.country_item, null)

        // set country flag
        countryViewCell.findViewById<ImageView>(R.id.country_item_flag).also {
            // country.position is passed straight to setImageResource, so it must hold a drawable
            // resource id.
            it.setImageResource(country.position)
        }

        // set country name with (not) accepted sign
        val countryTextView = countryViewCell.findViewById<TextView>(R.id.country_item_text)
        val countryName = StringBuilder().also {
            it.append(country.name)
            if (country.visible.not()) {
                it.append(" ").append(getString(R.string.pb_not_accepted_country))
                // Not-accepted rows are dimmed to 35% opacity, and their click listener on the
                // whole cell only logs. Accepted rows attach the listener to the text view alone,
                // so only a tap on the name selects the country.
                countryViewCell.alpha = 0.35f
                countryViewCell.setOnClickListener {
                    onUnavailableCountryClicked(it)
                }
            } else {
                countryTextView.setOnClickListener {
                    onCountryClicked(country, it)
                }
            }
        }.toString()
        countryTextView.text = countryName

        return countryViewCell
    }

    override fun setProgressValue(progress: Int?, totalSteps: Int?) {
        logger.logMessage("CountryScreen setProgressValue from $progress t $totalSteps")
        findViewById<ProgressBar>(R.id.passbase_choose_country_progress).also {
            ProgressUtils.animateProgress(it, progress, totalSteps)
        }
    }

    private fun setupToolbar() {
        findViewById<PBToolbarView>(R.id.toolbar_view).also {
            it.setCloseButtonListener {
                logger.logMessage("CountryScreen click on finish")
                presenter.onDone()
            }
        }
        findViewById<PBToolbarView>(R.id.toolbar_view).also {
            it.setBackButtonListener {
                logger.logMessage("CountryScreen click on back")
                onBackPressed()
            }
        }

        // toolbar visibilities
        findViewById<PBToolbarView>(R.id.toolbar_view).also {
            // The back button is shown only when the router reports a previous screen.
            it.setBackVisible(SdkGlobals.router.canGoBack())
        }
    }

    override fun onBackPressed() {
        logger.logMessage("CountryScreen onBackPressed called")
        // When the router cannot go back, the press is consumed and nothing happens, because super
        // is not called.
        if (SdkGlobals.router.canGoBack()) {
            SdkGlobals.router.goBack()
            super.onBackPressed()
            overridePendingTransition(R.anim.screen_from_left, R.anim.screen_to_right)
        }
    }

    private fun onCountryClicked(country: Country, view: View) {
        logger.logMessage("CountryScreen click on item country ${country.name}")
        // Selection goes by country code, and the presenter is then expected to refresh the top
        // selector through showCountryInTop.
        presenter.selectCountryByCode(country.code)
        setCountryListOpen(false)
    }

    private fun onUnavailableCountryClicked(view: View) {
        logger.logMessage("CountryScreen click on country item")
    }

    private fun openCountryListClicked(view: View) {
        logger.logMessage("CountryScreen click on choose country selector parent")
        // Each tap on the selector row flips the current state, so taps alternate between opening
        // and closing the list.
        setCountryListOpen(listOpen.not())
    }

    private fun parentClicked(view: View) {
        logger.logMessage("CountryScreen click on choose country parent")
        setCountryListOpen(false)
    }

    private fun setCountryListOpen(open: Boolean) {
        if (open) {
            logger.logMessage("CountryScreen open country list")
        } else {
            logger.logMessage("CountryScreen close country list")
        }
        // The log line is written before this guard, so repeated close requests, such as a
        // container tap while the list is already shut, are logged but otherwise do nothing.
        if (listOpen == open) return
        listOpen = open

        val arrowView = findViewById<View>(R.id.choose_country_selector_arrow)
        arrowView
            .animate()
            .setDuration(300)
            .rotation(if (open) 180f else 0f)
            .start()

        val countryListContainerView = findViewById<View>(R.id.country_list_container)

        // The list height depends on the screen's aspect ratio. For example, at density 3.0 a tall
        // screen gets 170 dp, which is 510 px, and any other screen gets 120 dp, which is 360 px.
        val containerListHeight = isTallScreen().let {
            dpToPx(if (it) 170 else 120)
        }
        val containerValueAnimator =
            if (open) ValueAnimator.ofInt(0, containerListHeight) else ValueAnimator.ofInt(
                containerListHeight, 0
            )
        containerValueAnimator.duration = 300
        containerValueAnimator.addUpdateListener {
            val value = it.animatedValue as Int
            // Assigning layoutParams back to the view triggers a new layout pass, so the changed
            // height takes effect on every animation frame.
            countryListContainerView.layoutParams.height = value
            countryListContainerView.layoutParams = countryListContainerView.layoutParams
        }
        containerValueAnimator.start()

        val selectorImageView = findViewById<View>(R.id.choose_country_selector_image)
        selectorImageView.alpha = if (open) 0.5f else 1f

        val searchBar = findViewById<EditText>(R.id.choose_country_search_bar).also {
            it.visibility = if (open) View.VISIBLE else View.GONE
        }
        // The watcher reads the search bar's full current text and passes it to the presenter on
        // every change.
        searchBar.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                presenter.search(searchBar.text.toString())
            }

        }.also { searchWatcher?.let(searchBar::removeTextChangedListener); searchWatcher = it })
        // On close, the keyboard is hidden and focus is cleared. On open, any leftover query is
        // wiped, and that wipe fires the watcher with an empty string, so the presenter searches
        // for "".
        if (listOpen.not()) {
            val imm: InputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(searchBar.windowToken, 0)
            searchBar.clearFocus()
        } else if (searchBar.text.isNotEmpty()) {
            searchBar.setText("")
        }
    }

    private fun dpToPx(size: Int): Int {
        val scale = resources.displayMetrics.density
        // For example, 120 dp at density 2.75 gives 330.0, which rounds to 330 px.
        val pixels = (size * scale)
        return pixels.roundToInt()
    }

    private fun isTallScreen(): Boolean {
        val size = Point()
        this.getWindowManager().getDefaultDisplay().getSize(size)
        val width = size.x
        val height = size.y
        // The ratio is height over width in the display's current orientation. A 1080 x 2160
        // portrait display gives 2.0, which counts as tall, while 1080 x 1920 gives about 1.78,
        // which does not.
        val ratio = height.toDouble() / width
        return ratio >= 1.8
    }

    private fun nudgeScroll(scrollView: ScrollView) {
        // Scrolling by zero pixels leaves the position unchanged.
        scrollView.smoothScrollBy(0, 0)
    }

    private fun trackScreenShown() {
        // Called from onStart, so the screen is logged again each time the activity returns to the
        // foreground, not only when it is first created.
        logger.logStartScreen("country")
    }
}
