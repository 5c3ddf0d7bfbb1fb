package app.listener

import com.android.billingclient.api.d_2

/**
 * Answer of the store to a request on one purchase: the result and the purchase's value (its token).
 */
interface BillingResponseListener {
    fun onResponse(billingResult: d_2, value: String)
}
