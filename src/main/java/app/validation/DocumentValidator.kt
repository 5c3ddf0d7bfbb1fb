/*
 * Declares the checks for a scanned document's fields, a list of uploaded documents with their
 * images, and a file's size.
 */
package app.validation

import app.model.DocumentData
import app.model.DocumentErrorType
import app.model.MBDocument
import java.io.File

interface DocumentValidator {

    fun validateDocument(documentId: String, mbDocument: MBDocument): DocumentErrorType?

    fun validateDocuments(documents: List<DocumentData>?): Boolean

    fun validateFileSize(file: File): Boolean
}
