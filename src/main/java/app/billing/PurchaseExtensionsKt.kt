/*
 * Reduces a Purchase's g() list to one sku, warning when several exist.
 */
package app.billing

import app.log.LogTag
import app.log.Logger
import com.android.billingclient.api.Purchase

fun Purchase.firstSku(): String {
    // Indexing throws if the list is empty.
    val firstSku = g()[0]
    if (g().size > 1) {
        Logger.log(LogTag.GOOGLE_WARNING, "There's more than one sku in the PurchaseHistoryRecord, but only one will be used.")
    }
    return firstSku
}
