/*
 * Nullable document name and country code, with the expiry date split into year, month and day.
 */
package app.model

data class MBResultDocumentDataSet (
    val documentName: String?,
    val documentCountryCode: String?,
    val documentExpiredYear: Int?,
    val documentExpiredMonth: Int?,
    val documentExpiredDay: Int?
)
