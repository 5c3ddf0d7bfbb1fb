/*
 * Builds the app's ProductDetails from a SkuDetails, copying one getter per field.
 */
package app.billing

import app.model.ProductDetails
import com.android.billingclient.api.SkuDetails
import org.json.JSONObject

/**
 * Blank optional strings become null through takeIf, the type string goes through toSkuType, and
 * h() is parsed with JSONObject, which throws on invalid JSON.
 */
internal fun SkuDetails.toProductDetails() = ProductDetails(
    sku = n(),
    type = q().toSkuType(),
    price = k(),
    priceInMicros = l(),
    priceCurrencyCode = m(),
    freeTrialPeriod = i(),
    subscriptionPeriodCycles = j(),
    title = p(),
    description = a(),
    subscriptionPeriod = o().takeIf { it.isNotBlank() },
    originalPrice = b().takeIf { it.isNotBlank() },
    introPricePeriod = d().takeIf { it.isNotBlank() },
    introPriceInMicros = e(),
    introPriceCycles = g().takeIf { it.isNotBlank() },
    introPricePeriodCycles = f(),
    localizedIconUrl = c(),
    originalJson = JSONObject(h())
)
