package app.model

import com.revenuecat.purchases.p_2
import org.json.JSONObject

/**
 * A store product as the app keeps it; optional texts are null where the store sent none.
 */
data class ProductDetails(
    val sku: String,
    val type: p_2,
    val price: String,
    val priceInMicros: Long,
    val priceCurrencyCode: String,
    val freeTrialPeriod: String?,
    val subscriptionPeriodCycles: Int,
    val title: String,
    val description: String,
    val subscriptionPeriod: String?,
    val originalPrice: String?,
    val introPricePeriod: String?,
    val introPriceInMicros: Long,
    val introPriceCycles: String?,
    val introPricePeriodCycles: Int,
    val localizedIconUrl: String,
    val originalJson: JSONObject
)
