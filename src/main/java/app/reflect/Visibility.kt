/*
 * The visibility levels a KCallable reports through its visibility property.
 */
package app.reflect

enum class Visibility {
    PUBLIC,
    PROTECTED,
    INTERNAL,
    PRIVATE
}
