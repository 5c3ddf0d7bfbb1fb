/*
 * Declares the country screen's calls; no call order is fixed here.
 */
package contract

import app.model.Country

/** Country selection screen, as CountryPresenter drives it. */
internal interface CountryView {
    fun setCustomization()
    /**
     * Takes accepted and not-accepted countries as two separate lists.
     */
    fun showCountries(acceptedCountryList: List<Country>, notAcceptedCountryList: List<Country>)
    fun showCountryInTop(resId: Int, name: String)
    fun setupListeners()
    fun setProgressValue(progress: Int?, totalSteps: Int?)
}
