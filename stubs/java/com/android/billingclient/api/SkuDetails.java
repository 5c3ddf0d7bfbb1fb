// Stand-in for the store billing client's product details (SkuDetails), read from the product JSON the store sends; only the members the project calls, under the names it calls them.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    private final String originalJson;
    private final JSONObject json;

    public SkuDetails(String originalJson) throws JSONException {
        this.originalJson = originalJson;
        this.json = new JSONObject(originalJson);
    }

    public String a() { return json.optString("description"); }

    /**
     * An absent "original_price" gives an empty string here, whereas the billing library's
     * SkuDetails falls back to the product's price.
     */
    public String b() { return json.optString("original_price"); }

    public String c() { return json.optString("iconUrl"); }

    public String d() { return json.optString("introductoryPricePeriod"); }

    public long e() { return json.optLong("introductoryPriceAmountMicros"); }

    public int f() { return json.optInt("introductoryPriceCycles"); }

    public String g() { return json.optString("introductoryPrice"); }

    public String h() { return originalJson; }

    public String i() { return json.optString("freeTrialPeriod"); }

    public int j() { return json.optInt("subscriptionPeriodCycles"); }

    public String k() { return json.optString("price"); }

    public long l() { return json.optLong("price_amount_micros"); }

    public String m() { return json.optString("price_currency_code"); }

    public String n() { return json.optString("productId"); }

    public String o() { return json.optString("subscriptionPeriod"); }

    public String p() { return json.optString("title"); }

    public String q() { return json.has("type") ? json.optString("type") : null; }
}
