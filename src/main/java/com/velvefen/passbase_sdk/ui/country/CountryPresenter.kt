/*
 * Builds and drives the country picker. On ON_CREATE it sets progress, listeners and
 * customization, then loads the countries. Raw entries are localized, sorted by name, kept only if
 * they have a flag drawable, and marked visible or hidden from the accepted codes.
 * autoSelectCountry picks a default, posts both lists to the view and shows the pick at the top.
 * search, selectCountryByCode and goToNextScreen all work on the same countries list and
 * selectedIndex.
 */
package com.velvefen.passbase_sdk.ui.country

import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import contract.CountryView
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.Country
import navigation.Navigator
import app.sdk.SdkGlobals
import util.normalize
import java.util.Locale

internal class CountryPresenter(private val screenView: CountryView) {

    private lateinit var context: AppCompatActivity
    private var countries: MutableList<Country> = mutableListOf()
    /**
     * Index into countries, not into the split lists shown by the view.
     */
    private var selectedIndex = 0

    private val navigatorLazy: Lazy<Navigator> = lazy(NavigatorProvider)
    private val navigator: Navigator
        get() = navigatorLazy.value

    private val loggerLazy: Lazy<VerificationEventLogger> = lazy(LoggerProvider)
    private val logger: VerificationEventLogger
        get() = loggerLazy.value

    fun initialize(context: AppCompatActivity, acceptedCountries: Array<String>) {
        this.context = context

        context.lifecycle.addObserver(object : LifecycleObserver {

            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun start() {

                screenView.setProgressValue(
                    SdkGlobals.router.getPreviousProgress(),
                    SdkGlobals.router.getCurrentProgress(),
                )

                screenView.setupListeners()
                screenView.setCustomization()

                loadCountries(acceptedCountries)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun destroy() = Unit
        })
    }

    private object LoggerProvider : (() -> VerificationEventLogger) {
        override fun invoke(): VerificationEventLogger = SdkGlobals.graph.eventLogger
    }

    private object NavigatorProvider : (() -> Navigator) {
        override fun invoke(): Navigator = SdkGlobals.graph.navigator
    }

    /**
     * Uses plain String ordering through compareValues, so case and accents are not folded.
     */
    class CountryNameComparator : Comparator<Country> {

        override fun compare(o1: Country, o2: Country): Int {
            return compareValues(o1.name, o2.name)
        }
    }

    private fun loadCountries(acceptedCountries: Array<String>) {

        countries = Country.getCountryFromRaw(context, logger).toMutableList()

        // the default locale decides the language of the display names below
        Locale.setDefault(Locale.forLanguageTag(SdkGlobals.language))
        val locales = Locale.getAvailableLocales()
            .filter { it.displayCountry.isNotEmpty() }
            .distinctBy { it.country.normalize() }
            .toList()

        // If any configured language entry's third element contains the current language, every
        // available locale is used for names. Otherwise the list is empty and every country keeps
        // its raw name.
        val supportedLocales = SdkGlobals.languages
            .find { it.third.contains(SdkGlobals.language) }
            ?.let { locales }
            ?.toList()
            ?: listOf()

        countries.map { country ->
            val countryName = supportedLocales
                .find { it.country.normalize() == country.code }
                ?.displayCountry
                ?: country.name

            Country(
                name = countryName,
                code = country.code.normalize()
            )
        }
            .toMutableList()
            .also { localizedCountries ->
                if (localizedCountries.size > 1) {
                    localizedCountries.sortWith(CountryNameComparator())
                }
            }
            .let { localizedCountries ->
                countries.clear()
                countries.addAll(localizedCountries.toList())
            }

        // set accepted countries
        val countryCodes =
            acceptedCountries.map { it.normalize() }
                .takeIf { it.isNotEmpty() }
                ?.takeIf { accepted ->
                    countries.find { it.code == accepted.first() } != null
                }
                .orEmpty()


        countries.forEach { country ->
            val code = if (country.code == "do") "do_1" else country.code
            // position is reused to hold the flag drawable id, and getIdentifier returns 0 when no
            // drawable has that name.
            country.position =
                context.resources.getIdentifier(code, "drawable", context.packageName)
        }

        // Countries without a flag drawable are dropped here, before visibility and selection.
        countries = countries.filter { it.position > 0 }.toMutableList()

        if (countryCodes.isNotEmpty()) {
            countries.forEach { country -> country.visible = countryCodes.contains(country.code) }
        }

        autoSelectCountry()
    }

    private fun autoSelectCountry() {
        selectedIndex = 0

        var autoSelectCountryCode = SdkGlobals.language
        // English and the us and gb codes all map to us as the default pick.
        if (autoSelectCountryCode == "en" || autoSelectCountryCode == "us" || autoSelectCountryCode == "gb") {
            autoSelectCountryCode = "us"
        }
        // A non-blank normalized brandName that matches a loaded code overrides the language-based
        // pick.
        val detectedCountry = SdkGlobals.brandName
            .orEmpty()
            .normalize()
            .takeIf { it.isNotBlank() && countries.find { item -> item.code == it } != null }

        if (detectedCountry != null) {
            autoSelectCountryCode = detectedCountry
        }

        var isAutoSelected = false
        // There is no break, so when several visible countries match, the last one wins.
        countries.forEachIndexed { i, country ->
            if (autoSelectCountryCode.normalize() == country.code.normalize() && country.visible) {
                selectedIndex = i
                isAutoSelected = true
            }
        }

        // The fallback is the first visible country. If none is visible, selectedIndex stays 0.
        if (!isAutoSelected) {
            countries.indexOfFirst { it.visible }
                .takeIf { it >= 0 }
                ?.let { selectedIndex = it }
        }

        val accept = filterAccepted(countries)
        val notAccept = filterNotAccepted(countries)
        // The lists reach the view 200 ms later on the current thread's looper, while
        // selectCountry below runs at once, so the top row is set before the lists appear. A
        // failure in showCountries is logged, not thrown.
        Handler().postDelayed(
            {
                try {
                    screenView.showCountries(accept, notAccept)
                } catch (e: Exception) {
                    logger.sendMessage(
                        "CountryPresenter method autoSelectCountry screenView.showCountries() ${e.message}",
                        LogLevel.ERROR
                    )
                }
            },
            200
        )

        selectCountry(selectedIndex)
    }

    private fun filterAccepted(list: List<Country>): List<Country> {
        return list.filter { it.visible }
    }

    private fun filterNotAccepted(list: List<Country>): List<Country> {
        return list.filter { !it.visible }
    }

    private fun selectCountry(selected: Int) {
        if (selected < 0) return
        selectedIndex = selected
        val flagResId = countries[selected].position
        val countryName = countries[selected].name
        screenView.showCountryInTop(flagResId, countryName)
    }

    fun goToNextScreen() {
        val currentCountry = countries[selectedIndex]
        // A hidden country is never stored in the session. It is logged as an error and the
        // unavailable screen is shown.
        if (currentCountry.visible) {
            SdkGlobals.sessionConfig.country = currentCountry.code
            SdkGlobals.router.nextStep()
        } else {
            logger.sendMessage(
                "CountryPresenter.goToNextScreen " + currentCountry.name + " isAvailable == " + currentCountry.visible,
                LogLevel.ERROR
            )
            navigator.showUnavailable()
        }
    }

    fun search(typeText: String) {
        if (typeText.isEmpty()) {
            screenView.showCountries(filterAccepted(countries), filterNotAccepted(countries))
        } else {
            // Search is a case-insensitive prefix match on the localized name, and the results are
            // still split into visible and hidden.
            val searchedCountries = countries.filter { it.name.startsWith(typeText, true) }
            screenView.showCountries(
                filterAccepted(searchedCountries),
                filterNotAccepted(searchedCountries)
            )
        }
    }

    fun selectCountryByCode(code: String) {
        // Matching is case-insensitive and the last match wins. With no match, the previous
        // selection is shown again.
        countries.forEachIndexed { i, country ->
            if (country.code.equals(code, true)) {
                selectedIndex = i
            }
        }

        selectCountry(selectedIndex)
    }

    fun onDone() {
        SdkGlobals.router.startCloseConfirmation()
    }
}
