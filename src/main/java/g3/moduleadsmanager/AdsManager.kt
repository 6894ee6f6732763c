/*
 * One AdsManager per app start holds the parsed control, and activeIds picks from it the id set
 * that every ad request uses. setAdsControl must run first, since nothing is requested without a
 * control. Request callbacks report fills and set the loaded flag and rank.
 */
package g3.moduleadsmanager

import adnetwork.AdNetwork
import com.google.gson.Gson
import g3.example.magic.vip.InApp
import lib.admob.IdWithFloorEcpmModel

/**
 * Holds the ads control and the interstitial state. Interstitials are requested from the ad
 * network with the control's ids; the network never fills, so none is ever loaded.
 */
class AdsManager private constructor() {
    var isInterstitialLoaded = false
        private set

    /** Rank of the loaded interstitial's floor; compared with AppOpenManager.typeEcpmOpenAds. */
    var typeEcpmInterstitial = 0
        private set

    val isPremium: Boolean
        get() = InApp.isVip()

    var adsControl: AdsControlModel? = null
        private set

    /** Parses the ads-control [json] and requests an interstitial and an app-open ad with its ids. */
    fun setAdsControl(json: String) {
        // Gson throws on malformed JSON, which keeps the previous control and skips both loads.
        adsControl = Gson().fromJson(json, AdsControlModel::class.java)
        loadInterstitial()
        AppOpenManager.getInstance()?.loadAd()
    }

    /** The first active id set of the control, or null without one. */
    fun activeIds(): IdWithFloorEcpmModel? = adsControl?.listIdWithFloorEcpm?.firstOrNull { it.active }

    fun loadInterstitial() {
        if (isPremium) return
        // Requests every interstitial id. The index of the first one to report filled becomes the
        // rank, and any later fill is ignored.
        activeIds()?.listInterstitial?.forEachIndexed { rank, id ->
            AdNetwork.request(id) { filled ->
                if (filled && !isInterstitialLoaded) {
                    isInterstitialLoaded = true
                    typeEcpmInterstitial = rank
                }
            }
        }
    }

    companion object {
        private var instance = AdsManager()

        /** A fresh manager for a new start of the app. */
        @JvmStatic
        fun init() {
            // Callbacks from earlier requests still write to the old instance, not this one.
            instance = AdsManager()
        }

        @JvmStatic
        fun getInstance(): AdsManager = instance
    }
}
