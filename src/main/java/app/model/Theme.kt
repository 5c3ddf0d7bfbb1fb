/*
 * Two themes, each carrying an internal label; WHITE's label is "Light".
 */
package app.model

enum class Theme(internal val label: String) {
    DARK ("Dark"),
    WHITE("Light")
}
