/*
 * Opens the portrait editor from PortraitReskinActivity with the image path under
 * PATH_INTENT_PORTRAIT and request code 10010. The launch type set by startActivity is kept in
 * companion state that onCreate reads to set the save button, and a small native ad fills
 * layoutAdsPortrait.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import g3.module.libpotrait.ui.activity.PortraitReskinActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class MainPortraitActivity : PortraitReskinActivity() {

    companion object {
        @JvmStatic
        fun startActivity(
            path: String,
            activity: Activity,
            type: String,
        ) {
            // Set before launching so that the new instance's onCreate reads this type.
            keyBottom = type
            activity.startActivityForResult(
                Intent(activity, MainPortraitActivity::class.java).also {
                    val bundle = Bundle()
                    bundle.putString("PATH_INTENT_PORTRAIT", path)
                    it.putExtras(bundle)
                },
                10010
            )
        }

        /**
         * Empty by default, which gives true in setButtonSave.
         */
        private var keyBottom = ""
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setButtonSave(keyBottom)

//        show ads native
        InstanceConnectLibWithAds.loadAdsNative(layoutAdsPortrait, InstanceConnectLibWithAds.nativeSmall)
    }

    override fun saveShowAds(uri: Uri) {
        // resultAds(uri) is reached only through the interstitial callback.
        InstanceConnectLibWithAds.showInterstitialWithTime({ resultAds(uri) },
            InstanceConnectLibWithAds.time30s)
    }


    private fun setButtonSave(keyBottom: String) {
        // An empty type, or any type other than "START_PHOTO_EDIT", gives true.
        val check =
            !(keyBottom == "START_PHOTO_EDIT")
        setViewButtonSave(check)
    }
}
