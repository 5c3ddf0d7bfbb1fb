/*
 * Maps integer purchase state codes to PurchaseState, treating unrecognised codes as unspecified.
 */
package app.billing

import app.model.PurchaseState

fun Int.toPurchaseState(): PurchaseState = when (this) {
    1 -> PurchaseState.PURCHASED
    2 -> PurchaseState.PENDING
    0 -> PurchaseState.UNSPECIFIED_STATE
    else -> PurchaseState.UNSPECIFIED_STATE
}
