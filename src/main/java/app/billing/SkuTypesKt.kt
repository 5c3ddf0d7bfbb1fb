/*
 * Converts between "subs"/"inapp" strings and p_2; any other string becomes UNKNOWN, which
 * converts back to null.
 */
package app.billing

import com.revenuecat.purchases.p_2

internal fun String?.toSkuType() = when (this) {
    "subs" -> p_2.SUBS
    "inapp" -> p_2.INAPP
    else -> p_2.UNKNOWN
}

internal fun p_2.toSkuString() = when (this) {
    p_2.INAPP -> "inapp"
    p_2.SUBS -> "subs"
    else -> null
}
