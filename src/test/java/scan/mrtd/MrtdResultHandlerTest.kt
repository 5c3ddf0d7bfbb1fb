/*
 * Checks how the two MRTD result handlers turn a recognizer's result into labelled fields, using
 * Robolectric's application context to resolve labels. The single-side handler lists six
 * machine-readable-zone fields in a fixed order (surname, given names, number, nationality, birth,
 * expiry), followed by each templating field. The combined handler adds one more field for the
 * data match.
 */
package scan.mrtd

import android.content.Context
import app.config.ResourceIdsGroupB
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdCombinedRecognizer
import com.microblink.entities.recognizers.blinkid.mrtd.MrtdRecognizer
import com.microblink.results.mrz.MrzResult
import combined.DataMatchResult
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MrtdResultHandlerTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private val mrz = MrzResult("X1234567", "DOE", "JANE", "UTO", "1990-01-02", "2030-01-02")

    @Test
    fun mrzFieldsThenTemplateFieldsAreListed() {
        val recognizer = MrtdRecognizer()
        // The templating key is a string resource id, so that field's label is the resolved string
        // "OK".
        recognizer.result = MrtdRecognizer.Result(mrz, linkedMapOf(android.R.string.ok to "extra"))

        val fields = MrtdResultHandler().extract(context, recognizer)

        assertEquals(listOf("Surname", "Given names", "Document number", "Nationality", "Date of birth",
            "Date of expiry", "OK"), fields.map { it.label })
        assertEquals(listOf("DOE", "JANE", "X1234567", "UTO", "1990-01-02", "2030-01-02", "extra"),
            fields.map { it.value })
    }

    @Test
    fun combinedResultEndsWithTheDataMatch() {
        val recognizer = MrtdCombinedRecognizer()
        recognizer.result = MrtdCombinedRecognizer.Result(mrz, DataMatchResult.Failed)

        val fields = MrtdCombinedResultHandler().extract(context, recognizer)

        // The six zone fields plus the data-match field give seven.
        assertEquals(7, fields.size)
        assertEquals("DOE", fields[0].value)
        // The last field is labelled by the ResourceIdsGroupB.resIdF string and reads "Failed" for
        // DataMatchResult.Failed.
        assertEquals(context.getString(ResourceIdsGroupB.resIdF), fields[6].label)
        assertEquals("Failed", fields[6].value)
    }
}
