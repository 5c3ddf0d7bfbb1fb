/*
 * Scanned document type, expiry date and country code, each nullable.
 */
package app.model

import java.util.Date

data class MBDocument(
        val type: ScannedDocumentType?,
        val dateOfExpire: Date?,
        val countryCode: String?
)
