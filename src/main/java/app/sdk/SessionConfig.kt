package app.sdk

import app.model.DocumentData
import app.model.SelectableOption
import app.model.isTwoSided
import java.io.File

data class SessionConfig(
    var apiKey: String = "",
    // The user's email: set by the host (SdkClient.setUserId) or taken on the email screen
    var email: String? = null,
    var merchantId: String? = null,
    var country: String = "",
    var identityAccessKey: String? = null,
    var sessionId: String = "",
    var selectedDocument: SelectableOption? = null,
    var docData: MutableList<DocumentData> = mutableListOf(),
    var successUrl: String? = null,
    var errorUrl: String? = null,
    var extraInfo: String? = null
) {
    /**
     * The session's API URL: the server every request goes to. Router.clearApiData fills it at
     * each start from the saved API URL.
     */
    var apiUrl: String? = null

    // Organization name from the served settings
    var organization: String? = null
    var organizationId: String? = null

    // When the user gave consent on the consent screen
    var consentDate: String? = null

    // The API session's id, cleared with the rest of the API data; the verification's own id,
    // made by SdkClient.regenerateSessionId, is sessionId
    var apiSessionId: String = ""

    // The API URL saved in the app's preferences
    fun getSavedApiUrl(): String? = SdkGlobals.graph.preferences.savedApiUrl

    // Keeps the document type with this id as the selected one
    fun setDocumentId(id: String) {
        selectedDocument = SdkGlobals.documentTypes.firstOrNull { it.id == id }
    }

    // Removes every submitted document; true if any was removed
    fun removeSubmittedDocs(): Boolean {
        return docData.removeAll { it.submitted }
    }

    override fun toString(): String {
        return "apikey $apiKey| country $country| identityAccessKey $identityAccessKey"
    }

    // Removes every document with the given id; true if any was removed
    fun removeDocsWithId(documentId: String): Boolean {
        return docData.removeAll { it.id == documentId }
    }

    /**
     * Returns false for an empty list, or when the first document has no images. A two-sided type
     * needs more than one image, all existing on disk. A one-sided type needs exactly one existing
     * image. Documents fitting neither case leave the result unchanged; a missing image file in
     * any document makes it false.
     */
    fun areDocumentsReady(): Boolean {
        if (docData.isEmpty())
            return false
        if (docData.first().imageData.isEmpty())
            return false
        var isEverythingReady = false
        for (docItem in docData) {
            // Two-sidedness comes from the global type table by id, not from the document itself.
            val twoSidesDoc = SdkGlobals.documentTypes.isTwoSided(docItem.id)
            val imgNum = docItem.imageData.size
            if (twoSidesDoc && imgNum > 1) {
                isEverythingReady = true
                for (item in docItem.imageData) {
                    if (!File(item.path).exists())
                        return false
                }
            } else if (!twoSidesDoc && imgNum == 1) {
                isEverythingReady = File(docItem.imageData.first().path).exists()
                if (!isEverythingReady) return false
            }
        }
        return isEverythingReady
    }

}
