package app.model

/**
 * Enum that identifies documents' types
 */
enum class DocumentType {
    IMAGE,
    FILE
}
