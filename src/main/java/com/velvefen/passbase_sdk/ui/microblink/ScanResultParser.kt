package com.velvefen.passbase_sdk.ui.microblink

import app.model.ScannedDocumentType
import app.model.MBDocument
import app.model.MBResultDocumentDataSet
import com.microblink.entities.recognizers.blinkid.generic.BlinkIdCombinedRecognizer
import java.util.Calendar
import java.util.Date

/**
 * Turns the scanner's result into the document the validator checks (type, expiry, country).
 */
internal class ScanResultParser {

    fun parse(result: BlinkIdCombinedRecognizer.Result): MBResultDocumentDataSet = MBResultDocumentDataSet(
        result.documentName,
        result.countryCode,
        result.expiryYear,
        result.expiryMonth,
        result.expiryDay
    )

    /** Null when the scan read nothing the validator could use. */
    fun toDocument(data: MBResultDocumentDataSet): MBDocument? {
        val type = data.documentName?.let { ScannedDocumentType.parse(it) }
        val expiry = expiryDate(data)
        if (type == null && expiry == null && data.documentCountryCode == null) return null
        return MBDocument(type, expiry, data.documentCountryCode)
    }

    /** Driver's licences and ID cards have a back side to scan; passports do not. */
    fun requiresBackSide(type: ScannedDocumentType?): Boolean = type == ScannedDocumentType.DL || type == ScannedDocumentType.ID

    private fun expiryDate(data: MBResultDocumentDataSet): Date? {
        val year = data.documentExpiredYear ?: return null
        val month = data.documentExpiredMonth ?: return null
        val day = data.documentExpiredDay ?: return null
        return Calendar.getInstance().apply {
            clear()
            set(year, month - 1, day)
        }.time
    }
}
