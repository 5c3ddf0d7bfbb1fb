/*
 * Checks lookups by id over SelectableOption arrays, which ignore surrounding spaces and case. It
 * also checks that ScannedDocumentType.parse does not depend on the default locale.
 */
package app.model

import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SelectableOptionUtilsTest {

    /**
     * Every option gets android.R.string.ok as its label, so a found label reads OK.
     */
    private fun option(id: String, twoSided: Boolean) =
        SelectableOption(id, 0, 0, twoSided, false, android.R.string.ok, false, false)

    @Test
    fun optionsFoundByNormalizedId() {
        val options = arrayOf(option("passport", false), option("national_id_card", true))
        options[0].visible = true

        // Spaces and case are ignored: the matching option becomes visible and the other option is
        // hidden.
        options.selectOptionById(" National_ID_Card ")
        assertFalse(options[0].visible)
        assertTrue(options[1].visible)

        assertTrue(options.isTwoSided("NATIONAL_ID_CARD"))
        assertFalse(options.isTwoSided("passport"))
        assertFalse(options.isTwoSided(null))
        assertEquals("OK", options.getOptionLabel(RuntimeEnvironment.getApplication(), "Passport"))
        assertNull(options.getOptionLabel(RuntimeEnvironment.getApplication(), "visa"))
    }

    @Test
    fun documentTypeParsedWhateverTheLocale() {
        val before = Locale.getDefault()
        try {
            Locale.setDefault(Locale("tr", "TR"))
            assertEquals(ScannedDocumentType.ID, ScannedDocumentType.parse("id"))
            assertEquals(ScannedDocumentType.PASSPORT, ScannedDocumentType.parse("passport"))
            assertNull(ScannedDocumentType.parse("visa"))
        } finally {
            Locale.setDefault(before)
        }
    }
}
