package app.model

/**
 * Intermediate class that contains the information of a document.
 */
data class DocumentData(
    val id: String,
    val imageData: MutableList<UploadImage>,
    val ocrData: String,
    var submitted: Boolean,
    val documentType: DocumentType) {
    /**
     * The text form leaves out submitted and documentType.
     */
    override fun toString(): String {
        return "id: $id, imageData: $imageData, ocrData: $ocrData"
    }
}
