/*
 * Calls showIntro on the menu activity with whether AdsManager's interstitial is loaded and true,
 * without logging.
 */
package g3.example.activity

import g3.moduleadsmanager.AdsManager

class MenuActivityInitConfig2CheckLoadOpenAdsAndInter2(private val activity: MenuActivity) : (() -> Unit) {
    override fun invoke() {
        activity.showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, true)
    }
}
