/*
 * Validates documents in two separate passes. validateDocuments checks uploaded DocumentData: it
 * finds each document's option in SdkGlobals.documentTypes, checks the image count against whether
 * that option is two-sided, then checks sides, paths and files on disk. It stops at the first
 * failure and logs it through logManager. validateDocument compares a scanned MBDocument's type,
 * expiry date and country, and maps the first INVALID result to a DocumentErrorType. An UNKNOWN
 * result never yields an error.
 */
package app.validation

import app.logging2.LogLevel
import app.logging2.VerificationEventLogger
import app.model.DocumentData
import app.model.DocumentErrorType
import app.model.ScannedDocumentType
import app.model.MBDocument
import app.model.SelectableOption
import app.model.ValidationStatus
import app.sdk.SdkGlobals
import app.util.Utils
import java.io.File
import java.util.Date

/**
 * The constructor is private, so instances come only from create().
 */
class DocumentValidatorImpl private constructor() : DocumentValidator {

    /**
     * Must be assigned before validateDocuments reaches a failure, because logError reads it and
     * an unassigned lateinit throws UninitializedPropertyAccessException.
     */
    lateinit var logManager: VerificationEventLogger

    companion object {
        fun create(): DocumentValidatorImpl
            = DocumentValidatorImpl()
    }

    /**
     * Expects two images when option.isDocumentTwoSided and one otherwise; any other count is
     * rejected and logged.
     */
    private fun checkImageCount(document: DocumentData, option: SelectableOption): Boolean {
        return when(document.imageData.size) {
            0 -> {
                logError("missed images for document [id = ${document.id}]")
                false
            }

            1 -> {
                // One image passes only for a one-sided option; for a two-sided option the back
                // side is reported missing.
                val isValid = !(option.isDocumentTwoSided)

                if (!isValid) {
                    logError("missed BACK side image for document [id = ${document.id}]")
                }

                isValid
            }

            2 -> {
                // Two images pass only for a two-sided option; for a one-sided one the count is
                // reported as too many.
                val isValid = option.isDocumentTwoSided

                if (!isValid) {
                    logError("too much images (${document.imageData.size}) for document [id = ${document.id}]")
                }

                isValid
            }

            else -> {
                logError("too much images (${document.imageData.size}) for document [id = ${document.id}]")
                false
            }
        }
    }

    /**
     * Reads indexes 0 and 1 directly, so it relies on checkImageCount having already passed for a
     * two-sided option.
     */
    private fun checkFrontAndBackImages(document: DocumentData): Boolean {
        val first = document.imageData[0]
        val second = document.imageData[1]

        // Plain boolean and: both images flagged back means there is no front side.
        if (first.back and second.back) {
            logError("missed FRONT side image for document [id = ${document.id}]")
            return false
        }

        if(!first.back and !second.back) {
            logError("missed BACK side image for document [id = ${document.id}]")
            return false
        }

        // The two checks above leave exactly one image flagged back, so these picks never choose
        // the same image; with first.back true, front is second and back is first.
        val front = if (first.back) second else first
        val back = if (!first.back) second else first

        // An empty path is reported before the file-existence check, so each failure gets its own
        // message.
        if (front.path.isEmpty()) {
            logError("missed FRONT side image path for document [id = ${document.id}]")
            return false
        } else if (!File(front.path).exists()) {
            logError("FRONT side image file does not exist for document [id = ${document.id}]")
            return false
        }

        if (back.path.isEmpty()) {
            logError("missed BACK side image path for document [id = ${document.id}]")
            return false
        } else if (!File(back.path).exists()) {
            logError("BACK side image file does not exist for document [id = ${document.id}]")
            return false
        }

        return true
    }

    /**
     * Relies on checkImageCount having confirmed exactly one image for a one-sided option.
     */
    private fun checkFrontImage(document: DocumentData): Boolean {
        val image = document.imageData[0]

        if (image.back) {
            logError("missed FRONT side image for document [id = ${document.id}]")
            return false
        }

        if (image.path.isEmpty()) {
            logError("missed FRONT side image path for document [id = ${document.id}]")
            return false
        } else if (!File(image.path).exists()) {
            logError("FRONT side image file does not exist for document [id = ${document.id}]")
            return false
        }

        return true
    }

    private fun logError(message: String) {
        val tag = DocumentValidatorImpl::class.java.simpleName
        val text = "$tag Upload documents validation error: $message"
        logManager.sendMessage(text, LogLevel.ERROR)
    }

    override fun validateDocument(
        documentId: String, mbDocument: MBDocument
    ): DocumentErrorType? {
        // A single timestamp is used as "now" for the expiry comparison.
        val now = Date(System.currentTimeMillis())

        val documentType = checkDocumentType(documentId, mbDocument.type)
        val expiration = checkExpiration(now, mbDocument.dateOfExpire)
        val country = checkCountry(SdkGlobals.apiCustomization.acceptedCountries, mbDocument.countryCode)

        // The checks are ranked type, then expiration, then country, so only the first INVALID is
        // reported. For example, a wrong type with an expired date returns DOCUMENT_TYPE_ERROR.
        return when {
            documentType == ValidationStatus.INVALID -> DocumentErrorType.DOCUMENT_TYPE_ERROR

            expiration == ValidationStatus.INVALID -> DocumentErrorType.DOCUMENT_EXPIRATION_ERROR

            country == ValidationStatus.INVALID -> DocumentErrorType.DOCUMENT_COUNTRY_ERROR

            else -> null
        }
    }

    override fun validateDocuments(documents: List<DocumentData>?): Boolean {
        if (documents == null) {
            logError("api documents data is null")
            return false
        }

        if (documents.isEmpty()) {
            logError("api documents data is empty")
            return false
        }

        // Returns on the first failing document, so later documents are neither checked nor
        // logged.
        for (document in documents) {
            val selectableOption = SdkGlobals.documentTypes
                .find { selectableOption -> selectableOption.id == document.id }

            if (selectableOption == null) {
                logError("api documents data with id ${document.id} not found")
                return false
            }

            if (!checkImageCount(document, selectableOption)) {
                return false
            }

            // Branches on the same isDocumentTwoSided flag that checkImageCount used, which keeps
            // the direct index reads within the list.
            if (selectableOption.isDocumentTwoSided && !checkFrontAndBackImages(document)) {
                return false
            } else if (!selectableOption.isDocumentTwoSided && !checkFrontImage(document)) {
                return false
            }
        }

        return true
    }

    fun checkCountry(acceptedCountry: List<String>, country: String?): ValidationStatus {
        return when {
            // An empty accepted list accepts any country, even a null one.
            acceptedCountry.isEmpty() -> ValidationStatus.VALID

            country == null -> ValidationStatus.UNKNOWN

            // Both sides go through the same normalize call before comparing.
            acceptedCountry
                .map { Utils.normalize(it) }
                .contains(Utils.normalize(country)) -> ValidationStatus.VALID

            else -> ValidationStatus.INVALID
        }
    }

    fun checkExpiration(currentDate: Date, dateOfExpire: Date?): ValidationStatus {
        return when {
            dateOfExpire == null -> ValidationStatus.UNKNOWN

            // after is strict, so an expiry equal to the current instant is INVALID.
            dateOfExpire.after(currentDate) -> ValidationStatus.VALID

            else -> ValidationStatus.INVALID
        }
    }

    fun checkDocumentType(documentId: String, documentType: ScannedDocumentType?): ValidationStatus {
        // Uppercasing makes the id match regardless of case; unrecognised ids give UNKNOWN and
        // never an error.
        return when (documentId.uppercase()) {
            "DRIVERS_LICENSE" -> {
                if (documentType == ScannedDocumentType.DL) ValidationStatus.VALID
                else ValidationStatus.INVALID
            }

            "NATIONAL_ID_CARD" -> {
                if (documentType == ScannedDocumentType.ID) ValidationStatus.VALID
                else ValidationStatus.INVALID
            }

            "PASSPORT" -> {
                if (documentType == ScannedDocumentType.PASSPORT) ValidationStatus.VALID
                else ValidationStatus.INVALID
            }

            else -> ValidationStatus.UNKNOWN
        }
    }

    override fun validateFileSize(file: File): Boolean {
        val fileSizeInBytes = file.length()
        // The limit is 10 × 1024 × 1024 = 10,485,760 bytes, exclusive, so a file of exactly that
        // size fails. File.length returns 0 for a missing file, so a missing file passes.
        return fileSizeInBytes < (10L * 1024 * 1024)
    }
}
