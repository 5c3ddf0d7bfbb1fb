package app.model

enum class DocumentType2 {
    PASSPORT,
    DL,
    ID;

    companion object {
        fun parse(p: String): DocumentType2? {
            // Matching ignores case, so "passport" gives PASSPORT; other strings give null.
            return when (p.uppercase()) {
                "PASSPORT" -> DocumentType2.PASSPORT
                "DL" -> DocumentType2.DL
                "ID" -> DocumentType2.ID
                else -> null
            }
        }
    }
}
