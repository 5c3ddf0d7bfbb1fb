package app.model

enum class ScannedDocumentType {
    PASSPORT,
    DL,
    ID;

    companion object {
        fun parse(name: String): ScannedDocumentType? {
            // Matching ignores case, so "passport" gives PASSPORT; other strings give null.
            return when (name.uppercase()) {
                "PASSPORT" -> ScannedDocumentType.PASSPORT
                "DL" -> ScannedDocumentType.DL
                "ID" -> ScannedDocumentType.ID
                else -> null
            }
        }
    }
}
