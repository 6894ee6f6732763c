/*
 * Loads app-open ads with the open-ad ids of AdsManager's active set, so it needs AdsManager to
 * hold a control first. The first id to fill sets isAdAvailable and records its index as the rank.
 */
package g3.moduleadsmanager

import adnetwork.AdNetwork

/** App-open ads. The ad network never fills, so none is available and nothing shows. */
class AppOpenManager private constructor() {
    var isAdAvailable = false
        private set
    var typeEcpmOpenAds = 0
        private set

    fun loadAd() {
        if (AdsManager.getInstance().isPremium) return
        AdsManager.getInstance().activeIds()?.listIdOpenAds?.forEachIndexed { rank, id ->
            AdNetwork.request(id) { filled ->
                if (filled && !isAdAvailable) {
                    isAdAvailable = true
                    typeEcpmOpenAds = rank
                }
            }
        }
    }

    /** Shows the loaded ad if there is one; [onDismiss] runs when it closes or when none shows. */
    fun showAdIfAvailable(onDismiss: () -> Unit) {
        // The flag is cleared and onDismiss runs right away, then a new load starts.
        isAdAvailable = false
        onDismiss()
        loadAd()
    }

    companion object {
        private var instance = AppOpenManager()

        @JvmStatic
        fun init() {
            instance = AppOpenManager()
        }

        @JvmStatic
        fun getInstance(): AppOpenManager? = instance
    }
}
