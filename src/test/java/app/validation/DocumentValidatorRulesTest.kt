/*
 * Checks DocumentValidator's rules: which sides of which document types must be present as
 * existing files, the file size limit, and the order in which a scanned document's type, expiry
 * and country are checked. It also checks SessionConfig.areDocumentsReady. Images are real files
 * in the cache directory, written with ten bytes or deleted, so the existence checks see actual
 * files. setUp resets apiCustomization so accepted countries set by one test do not carry into
 * another.
 */
package app.validation

import app.model.DocumentData
import app.model.DocumentErrorType
import app.model.DocumentType
import app.model.ScannedDocumentType
import app.model.MBDocument
import app.model.UploadImage
import app.sdk.ApiCustomization
import app.sdk.SdkGlobals
import app.sdk.SessionConfig
import com.solvidor.otostop.AppStart
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class DocumentValidatorRulesTest {

    private lateinit var validator: DocumentValidator
    private val dir get() = RuntimeEnvironment.getApplication().cacheDir
    /**
     * One day in milliseconds: 24 × 3600 × 1000 = 86,400,000.
     */
    private val day = 24 * 3600 * 1000L

    @Before
    fun setUp() {
        AppStart.providers()
        SdkGlobals.apiCustomization = ApiCustomization()
        validator = SdkGlobals.graph.documentValidator
    }

    private fun image(name: String, back: Boolean, exists: Boolean = true): UploadImage {
        val file = File(dir, name)
        // Deleting leaves the image pointing at a path with no file, for the cases where an image
        // does not exist.
        if (exists) file.writeBytes(ByteArray(10)) else file.delete()
        return UploadImage(file.path, back, name)
    }

    private fun doc(id: String, vararg images: UploadImage) =
        DocumentData(id, images.toMutableList(), "", true, DocumentType.IMAGE)

    @Test
    fun twoSidedDocumentsNeedOneFrontAndOneBackThatExist() {
        // A two-sided type passes with one existing front and one existing back.
        assertTrue(validator.validateDocuments(listOf(doc("DRIVERS_LICENSE", image("f", false), image("b", true)))))
        assertFalse(validator.validateDocuments(listOf(doc("DRIVERS_LICENSE", image("f", false)))))
        // Two fronts with no back fail, as does a back whose file does not exist.
        assertFalse(validator.validateDocuments(listOf(doc("DRIVERS_LICENSE", image("f", false), image("f2", false)))))
        assertFalse(validator.validateDocuments(listOf(doc("DRIVERS_LICENSE", image("f", false), image("gone", true, exists = false)))))
    }

    @Test
    fun oneSidedDocumentsNeedExactlyOneFrontImage() {
        assertTrue(validator.validateDocuments(listOf(doc("PASSPORT", image("p", false)))))
        // A one-sided type fails with only a back image, or with an extra back.
        assertFalse(validator.validateDocuments(listOf(doc("PASSPORT", image("p", true)))))
        assertFalse(validator.validateDocuments(listOf(doc("PASSPORT", image("p", false), image("q", true)))))
        // An unknown type, an empty list and null all fail.
        assertFalse(validator.validateDocuments(listOf(doc("UNKNOWN_TYPE", image("p", false)))))
        assertFalse(validator.validateDocuments(emptyList()))
        assertFalse(validator.validateDocuments(null))
    }

    @Test
    fun filesOfTenMebibytesOrMoreAreRefused() {
        val file = File(dir, "big.bin")
        // setLength sets the size without writing data. 10 × 1024 × 1024 − 1 = 10,485,759 bytes
        // still passes, while exactly 10,485,760 fails.
        java.io.RandomAccessFile(file, "rw").use { it.setLength(10L * 1024 * 1024 - 1) }
        assertTrue(validator.validateFileSize(file))
        java.io.RandomAccessFile(file, "rw").use { it.setLength(10L * 1024 * 1024) }
        assertFalse(validator.validateFileSize(file))
    }

    @Test
    fun scannedDocumentsAreCheckedForTypeThenExpiryThenCountry() {
        val future = Date(System.currentTimeMillis() + 30 * day)
        val past = Date(System.currentTimeMillis() - day)
        SdkGlobals.apiCustomization.acceptedCountries = listOf("DE", "AT")

        assertNull(validator.validateDocument("PASSPORT", MBDocument(ScannedDocumentType.PASSPORT, future, "AT")))
        // The type mismatch is reported first, although this document is also expired and from a
        // country that is not accepted.
        assertEquals(DocumentErrorType.DOCUMENT_TYPE_ERROR,
            validator.validateDocument("PASSPORT", MBDocument(ScannedDocumentType.DL, past, "FR")))
        // With the type right, expiry is reported before the country.
        assertEquals(DocumentErrorType.DOCUMENT_EXPIRATION_ERROR,
            validator.validateDocument("DRIVERS_LICENSE", MBDocument(ScannedDocumentType.DL, past, "FR")))
        // An unexpired ID fails only because FR is not among DE and AT.
        assertEquals(DocumentErrorType.DOCUMENT_COUNTRY_ERROR,
            validator.validateDocument("NATIONAL_ID_CARD", MBDocument(ScannedDocumentType.ID, future, "FR")))
        // what the scan could not read is not held against the document
        assertNull(validator.validateDocument("NATIONAL_ID_CARD", MBDocument(ScannedDocumentType.ID, null, null)))
        // no accepted countries: every country passes
        SdkGlobals.apiCustomization.acceptedCountries = emptyList()
        assertNull(validator.validateDocument("PASSPORT", MBDocument(ScannedDocumentType.PASSPORT, future, "FR")))
    }

    @Test
    fun documentsAreReadyOnlyWhenEveryImageExists() {
        assertTrue(SessionConfig(docData = mutableListOf(doc("PASSPORT", image("p", false)))).areDocumentsReady())
        // One document with an image that does not exist makes the whole list not ready, even next
        // to a complete one.
        assertFalse(SessionConfig(docData = mutableListOf(doc("PASSPORT", image("gone", false, exists = false)), doc("PASSPORT", image("p", false)))).areDocumentsReady())
    }
}
