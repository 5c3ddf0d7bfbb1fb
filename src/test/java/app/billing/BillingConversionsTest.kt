/*
 * Checks the billing conversions under Robolectric: store product JSON into product details,
 * purchase state codes into PurchaseState, type strings into p_2 values and back, taking the first
 * SKU of a purchase, and the private callback class that forwards consume results. Each test
 * builds its inputs from literal JSON or numbers, so every asserted value traces straight back to
 * an input field.
 */
package app.billing

import app.listener.BillingResponseListener
import app.model.PurchaseState
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.d_2
import com.revenuecat.purchases.p_2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class BillingConversionsTest {

    @Test
    fun storeProductBecomesProductDetails() {
        // Prices are in micros, so 4990000 stands for 4.99 EUR and 990000 for the 0.99 intro
        // price. original_price is given blank to exercise the blank-to-null rule.
        val json = """{"productId":"pro_month","type":"subs","price":"€4.99","price_amount_micros":4990000,
            "price_currency_code":"EUR","freeTrialPeriod":"P1W","title":"Pro","description":"All features",
            "subscriptionPeriod":"P1M","original_price":"","introductoryPricePeriod":"P1M",
            "introductoryPriceAmountMicros":990000,"introductoryPrice":"€0.99","introductoryPriceCycles":2,
            "iconUrl":"icon.png"}"""
        val details = SkuDetails(json).toProductDetails()

        assertEquals("pro_month", details.sku)
        assertEquals(p_2.SUBS, details.type)
        assertEquals(4990000L, details.priceInMicros)
        assertEquals("EUR", details.priceCurrencyCode)
        assertEquals("P1M", details.subscriptionPeriod)
        assertNull(details.originalPrice) // blank texts become null
        assertEquals(990000L, details.introPriceInMicros)
        assertEquals("€0.99", details.introPriceCycles)
        // The cycle count of 2 comes from introductoryPriceCycles.
        assertEquals(2, details.introPricePeriodCycles)
        assertEquals("pro_month", details.originalJson.getString("productId"))
    }

    @Test
    fun purchaseStateCodes() {
        // Only 1 and 2 have their own states. 0 and any other code, negative ones included, fall
        // back to UNSPECIFIED_STATE.
        assertEquals(PurchaseState.UNSPECIFIED_STATE, 0.toPurchaseState())
        assertEquals(PurchaseState.PURCHASED, 1.toPurchaseState())
        assertEquals(PurchaseState.PENDING, 2.toPurchaseState())
        assertEquals(PurchaseState.UNSPECIFIED_STATE, 3.toPurchaseState())
        assertEquals(PurchaseState.UNSPECIFIED_STATE, (-1).toPurchaseState())
    }

    @Test
    fun skuTypesBothWays() {
        assertEquals(p_2.SUBS, "subs".toSkuType())
        assertEquals(p_2.INAPP, "inapp".toSkuType())
        // Type strings match case-sensitively, so upper-case SUBS is not recognised. Null also
        // maps to UNKNOWN, which has no string form.
        assertEquals(p_2.UNKNOWN, "SUBS".toSkuType())
        assertEquals(p_2.UNKNOWN, (null as String?).toSkuType())
        assertEquals("subs", p_2.SUBS.toSkuString())
        assertEquals("inapp", p_2.INAPP.toSkuString())
        assertNull(p_2.UNKNOWN.toSkuString())
    }

    @Test
    fun firstSkuOfPurchaseWarnsWhenMore() {
        // The shadow log is shared, so it is cleared first; the no-warning check then sees only
        // this purchase's logs.
        ShadowLog.clear()
        assertEquals("a", Purchase("""{"productId":"a"}""").firstSku())
        assertTrue(ShadowLog.getLogs().none { it.msg.contains("more than one sku") })

        // With two ids, the first one, b, is returned and a warning is logged.
        assertEquals("b", Purchase("""{"productIds":["b","c"]}""").firstSku())
        assertTrue(ShadowLog.getLogs().any { it.type == android.util.Log.WARN && it.msg.contains("more than one sku") })
    }

    @Test(expected = IndexOutOfBoundsException::class)
    fun firstSkuOfEmptyPurchaseThrows() {
        // An empty id list has no first element, so the call throws.
        Purchase("""{"productIds":[]}""").firstSku()
    }

    @Test
    fun consumeCallbackForwardsBothArguments() {
        // BillingCallback is private to its file: reach it the way its file's code would build it.
        val ctor = Class.forName("app.billing.BillingCallback").getDeclaredConstructor(Function2::class.java)
        // The class is not public, so reflection must lift the access check before newInstance.
        ctor.isAccessible = true
        var got: Pair<d_2, String>? = null
        val listener = ctor.newInstance({ r: d_2, v: String -> got = r to v }) as BillingResponseListener
        val result = d_2(0, "ok")
        listener.onResponse(result, "token-1")
        // assertSame proves the very result object is passed through, not a copy.
        assertSame(result, got!!.first)
        assertEquals("token-1", got!!.second)
    }
}
