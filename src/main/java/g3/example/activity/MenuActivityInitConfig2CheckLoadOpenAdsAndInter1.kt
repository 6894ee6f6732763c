/*
 * When invoked, logs "1-2" under the checkLoadOpenAdsAndInter tag. It then calls showIntro with
 * the interstitial's loaded state and true.
 */
package g3.example.activity

import android.util.Log

import g3.moduleadsmanager.AdsManager

class MenuActivityInitConfig2CheckLoadOpenAdsAndInter1(private val activity: MenuActivity) : (() -> Unit) {
    override fun invoke() {
        Log.d("checkLoadOpenAdsAndInter", "1-2")
        activity.showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, true)
    }
}
