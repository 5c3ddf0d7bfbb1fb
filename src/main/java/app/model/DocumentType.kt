package app.model

/**
 * Enum that identifies documents' types
 */
internal enum class DocumentType {
    IMAGE,
    FILE
}
