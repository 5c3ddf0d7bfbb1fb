/*
 * Names the two sides of a document, front and back.
 */
package app.sydevio

enum class DocumentSide {
    FRONT_SIDE,
    BACK_SIDE
}
