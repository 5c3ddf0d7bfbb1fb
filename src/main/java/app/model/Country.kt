/*
 * Reads the bundled country list from a raw JSON resource and turns it into Country entries for
 * display. The companion's loader copies the resource bytes into a buffer, parses the text as a
 * JSON array and builds one entry per element. Position and visibility are mutable so a list can
 * reorder or hide entries after loading. toString yields the name, so an entry can be shown
 * directly.
 */
package app.model

import android.content.Context
import com.velvefen.passbase_sdk.R
import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import org.json.JSONArray
import util.normalize
import java.io.ByteArrayOutputStream
import java.io.IOException

/**
 * Country entry with its list position and visibility
 */
internal class Country(val name: String, val code: String, var position: Int = 0,
                       var visible: Boolean = true) {

    companion object {
        /**
         * Load the countries from the raw JSON file
         *
         * @param context application context
         * @param logManager log manager instance
         * @return a list of country objects
         */
        fun getCountryFromRaw(context: Context, logManager: VerificationEventLogger): List<Country> {
            val inputStream = context.resources.openRawResource(R.raw.passbase_countries)
            // Declared outside the try so the parsing step below can read the bytes collected
            // here.
            var byteArrayOutputStream: ByteArrayOutputStream? = null

            try {
                val buffer = ByteArray(inputStream.available())

                inputStream.read(buffer)
                byteArrayOutputStream = ByteArrayOutputStream()
                byteArrayOutputStream.write(buffer)
                byteArrayOutputStream.close()
                inputStream.close()
            } catch (e: IOException) {
                // A read failure is logged and does not stop the method; parsing still runs
                // afterwards.
                logManager.sendMessage("Country method getCountryFromRaw ${e.message}",
                        LogLevel.ERROR)
            }

            val countries = ArrayList<Country>()
            val json = byteArrayOutputStream.toString()

            try {
                val arr = JSONArray(json)

                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val name = obj.getString("name")
                    val code = obj.getString("code")
                    // Only the code goes through normalize; the name is stored as it appears in
                    // the file. Each entry starts at position 0 and visible.
                    countries.add(Country(name, code.normalize()))
                }
            } catch (e: IOException) {
                logManager.sendMessage("error when parsing country raw. ${e.message}",
                        LogLevel.ERROR)
            }

            return countries
        }
    }

    override fun toString(): String {
        // it shows a user friendly string
        return name
    }
}
