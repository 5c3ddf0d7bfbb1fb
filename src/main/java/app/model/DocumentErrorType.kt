/*
 * Three kinds of document check failure: type, expiration and country.
 */
package app.model

enum class DocumentErrorType {
    DOCUMENT_TYPE_ERROR,
    DOCUMENT_EXPIRATION_ERROR,
    DOCUMENT_COUNTRY_ERROR
}
