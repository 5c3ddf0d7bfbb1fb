package app.model

/**
 * App elements that support custom text styles
 */
enum class TextScope {
    /**
     * Each value matches one name that TextStyle.parseScope accepts.
     */
    TITLE, SUBTITLE, BUTTON
}
