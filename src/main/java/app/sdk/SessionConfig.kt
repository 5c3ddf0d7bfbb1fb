package app.sdk

import app.model.DocumentData
import app.model.SelectableOption
import app.model.isTwoSided
import java.io.File

data class SessionConfig(
    var apiKey: String = "",
    var clientReference: String? = null,
    var merchantId: String? = null,
    var country: String = "",
    var identityAccessKey: String? = null,
    var sessionId: String = "",
    var profile: SelectableOption? = null,
    var docData: MutableList<DocumentData> = mutableListOf(),
    var successUrl: String? = null,
    var errorUrl: String? = null,
    var extraInfo: String? = null
) {
    // Removes every submitted document; true if any was removed
    fun hasFlaggedDoc(): Boolean {
        return docData.removeAll { it.submitted }
    }

    override fun toString(): String {
        return "apikey $apiKey| country $country| identityAccessKey $identityAccessKey"
    }

    // Removes every document with the given id; true if any was removed
    fun hasDocWithId(recourseId: String): Boolean {
        return docData.removeAll { it.id == recourseId }
    }

    /**
     * Returns false for an empty list, or when the first document has no images. A two-sided type
     * needs more than one image, all existing on disk. A one-sided type needs exactly one existing
     * image. Documents fitting neither case leave the result unchanged.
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
                        isEverythingReady = false
                }
            } else if (!twoSidesDoc && imgNum == 1) {
                isEverythingReady = File(docItem.imageData.first().path).exists()
            }
        }
        return isEverythingReady
    }

}
