/*
 * Image picker built on PickImageActivity that loads a native ad into mgLayoutAds and hides ads
 * for VIP users. VIP status is checked when VipUtils calls back after creative, and again on every
 * onResume, so ads are hidden once the status becomes VIP.
 */
package g3.example.activity

import android.os.Bundle
import android.widget.LinearLayout

import g3.example.R
import g3.example.magic.vip.InApp
import g3.example.magic.vip.VipUtils
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class DirectPickImageActivity : PickImageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.mgLayoutAds), InstanceConnectLibWithAds.native180)
        initVip()
    }

    /**
     * Created in initVip with a callback that rechecks VIP status.
     */
    private var vipUtils: VipUtils? = null
    private fun initVip() {
        vipUtils = VipUtils(this) { checkShowAdsPayPremium() }
        vipUtils?.creative(null)
    }


    private fun checkShowAdsPayPremium() {
        if (InApp.isVip())
            hideAds()
    }

    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
    }
}
