/*
 * Six failure kinds, three of them about the document's type, date and country.
 */
package app.model

enum class SelfieFailure {
    LIVENESS,
    AUTHENTICATION,
    WRONG_DOCUMENT_TYPE,
    WRONG_DOCUMENT_DATE,
    WRONG_DOCUMENT_COUNTRY,
    SUBSCRIPTION_EXPIRED
}
