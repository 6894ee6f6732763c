/*
 * Extends the image picker screen to show a native ad in mgLayoutAds and hide ads once InApp
 * reports a VIP user.
 */
package g3.phototexteditor.magic

import android.os.Bundle
import android.widget.LinearLayout
import g3.example.R
import g3.example.magic.vip.InApp
import g3.example.magic.vip.VipUtils
import g3.module.pickimage.activity.PickImageActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class DirectPickImageActivity : PickImageActivity() {
    private lateinit var vipUtils: VipUtils

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceConnectLibWithAds.loadAdsNative(findViewById<LinearLayout>(R.id.mgLayoutAds), InstanceConnectLibWithAds.native180)

        initVip()
    }

    private fun  initVip(){
        // The callback passed to VipUtils reruns the VIP check; creative(null) is then called
        // right after construction.
        vipUtils = VipUtils(this, {
            checkShowAdsPayPremium()
        })
        vipUtils.creative(null)
    }

    private fun checkShowAdsPayPremium(){
        if (InApp.isVip()) hideAds()
    }

    /**
     * Checks VIP state again on every resume, so a change made while the screen was in the
     * background takes effect on return.
     */
    override fun onResume() {
        super.onResume()
        checkShowAdsPayPremium()
    }
}
