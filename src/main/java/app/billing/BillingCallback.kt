/*
 * Adapts a lambda to BillingResponseListener, forwarding each onResponse call's two arguments to
 * it unchanged.
 */
package app.billing

import app.listener.BillingResponseListener
import com.android.billingclient.api.d_2

private class BillingCallback(private val callback: (d_2, String) -> Unit) : BillingResponseListener {
    override fun onResponse(billingResult: d_2, value: String) {
        callback.invoke(billingResult, value)
    }
}
