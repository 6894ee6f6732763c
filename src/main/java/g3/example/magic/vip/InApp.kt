/*
 * Wrapper around PlayBilling for one subscription. connect stores whether the subscription is
 * owned in Hawk, querySkuDetailsAsync caches its product details, and launchBilling starts the
 * purchase, which needs both the activity from init and those cached details. isVip reads the
 * stored flag without touching billing.
 */
package g3.example.magic.vip

import android.app.Activity
import billing.PlayBilling
import com.orhanobut.hawk.Hawk

/**
 * The VIP subscription on Play Billing (stubs/billing). The VIP state is stored, so it holds
 * across screens and starts; it changes only when the store reports the purchases.
 */
class InApp {
    private val billing = PlayBilling()
    private var activity: Activity? = null
    private var product: PlayBilling.ProductDetails? = null

    /** Connects, refreshes the stored VIP state, then reports success or failure. */
    fun init(activity: Activity, onInitSuccess: () -> Unit, onInitFail: () -> Unit, onDisconnected: () -> Unit) {
        this.activity = activity
        // The owned and not-owned hooks are empty here, so only the stored flag changes.
        connect(connect = onInitSuccess, connectError = onInitFail, onVipError = {}, offVipError = {})
    }

    /**
     * After connecting, reads the purchases and stores the VIP state: onVipError when the
     * subscription is owned, offVipError when not.
     */
    fun connect(connect: () -> Unit, connectError: () -> Unit, onVipError: () -> Unit, offVipError: () -> Unit) {
        billing.startConnection { ok ->
            if (!ok) {
                connectError()
                return@startConnection
            }
            // connect() is called once this query has been started, not from inside its callback,
            // so whether it runs before or after the flag is stored depends on when queryPurchases
            // answers.
            billing.queryPurchases {
                val vip = PRODUCT_VIP in it
                Hawk.put(KEY_VIP, vip)
                if (vip) onVipError() else offVipError()
            }
            connect()
        }
    }

    fun querySkuDetailsAsync(callback: (PlayBilling.ProductDetails) -> Unit) {
        billing.queryProductDetails(PRODUCT_VIP) {
            product = it
            // A null result calls nothing and clears the cached product, so launchBilling then
            // does nothing.
            if (it != null) callback(it)
        }
    }

    fun launchBilling() {
        val activity = activity ?: return
        val product = product ?: return
        // Only a successful purchase writes the flag; a cancelled purchase leaves the stored value
        // as it was.
        billing.launchBillingFlow(activity, product) { purchased -> if (purchased) Hawk.put(KEY_VIP, true) }
    }

    companion object {
        const val PRODUCT_VIP = "vip_yearly"
        private const val KEY_VIP = "KEY_IN_APP_IS_VIP"

        /**
         * Returns false when nothing has been stored yet.
         */
        @JvmStatic
        fun isVip(): Boolean = Hawk.get(KEY_VIP, false)
    }
}
