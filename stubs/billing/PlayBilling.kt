// Stand-in for Google Play Billing, which is not rebuilt here. It connects, answers product queries
// from a one-product catalogue with ProductDetails-shaped data, and reports every product unpaid: a
// purchase flow never completes, and only a test's own call to [recordPurchase] marks a product as
// bought.
package billing

import android.app.Activity

class PlayBilling {
    class PricingPhase(val billingPeriod: String, val formattedPrice: String)
    class PricingPhases(val pricingPhaseList: List<PricingPhase>)
    class SubscriptionOfferDetails(val pricingPhases: PricingPhases)
    class ProductDetails(val productId: String, val subscriptionOfferDetails: List<SubscriptionOfferDetails>?)

    /**
     * Reports success at once on the caller's thread, unlike Play Billing, which connects
     * asynchronously and may report an error.
     */
    fun startConnection(onSetupFinished: (ok: Boolean) -> Unit) = onSetupFinished(true)

    fun queryProductDetails(productId: String, onResult: (ProductDetails?) -> Unit) {
        val price = catalogue[productId]
        onResult(price?.let {
            ProductDetails(productId, listOf(SubscriptionOfferDetails(PricingPhases(listOf(PricingPhase(it.first, it.second))))))
        })
    }

    fun queryPurchases(onResult: (List<String>) -> Unit) = onResult(purchases.toList())

    /** Opens the purchase flow; the user never pays here, so [onResult] gets false. */
    fun launchBillingFlow(activity: Activity, product: ProductDetails, onResult: (purchased: Boolean) -> Unit) =
        onResult(false)

    companion object {
        /** Product id to (billing period, formatted price). */
        private val catalogue = mapOf("vip_yearly" to ("P1Y" to "$9.99"))
        private val purchases = mutableSetOf<String>()

        /** For tests only: records that [productId] was bought; [clear] forgets all purchases. */
        fun recordPurchase(productId: String) = purchases.add(productId)
        fun clear() = purchases.clear()
    }
}
