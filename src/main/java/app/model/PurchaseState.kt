/*
 * Three purchase states: unspecified, purchased and pending.
 */
package app.model

enum class PurchaseState {
    UNSPECIFIED_STATE,
    PURCHASED,
    PENDING
}
