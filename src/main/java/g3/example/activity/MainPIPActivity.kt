/*
 * Opens the PIP editor from PipMainActivity with background and foreground image paths and request
 * code 1112. The launch type goes into companion state that onCreate uses to set the save button,
 * so startActivity must run before the activity is created. onCreate also reports editor taps as
 * Firebase events and loads a small native ad. Saving goes through a time-gated interstitial that
 * then calls saveImage.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.example.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulepip.activity.PipMainActivity
import g3.modulepip.listener.G3PIPListener
import lib.admob.MyAdMob
import lib.myfirebase.MyFirebase

class MainPIPActivity : PipMainActivity() {

    companion object {
        @JvmStatic
        fun startActivity(
            pathBackground: String?,
            pathForeground: String?,
            activity: Activity,
            type: String
        ) {
            val intent = Intent(activity, MainPIPActivity::class.java)
            val bundle = Bundle()
            bundle.putString("MPIP_PATH_INTENT_BACKGROUND", pathBackground)
            bundle.putString("MPIP_PATH_INTENT_FOREGROUND", pathForeground)
            keyBottom = type
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 1112)
        }

        /**
         * Defaults to START_MENU, so an instance created without startActivity still gets true in
         * setButtonSave.
         */
        private var keyBottom = "START_MENU"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

//        set lib pip firebase
        setButtonSave(keyBottom)
        // Each callback only sends one fixed event name to Firebase.
        setG3PIPListener(object : G3PIPListener() {
            override fun onClickTab() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_TAB")
            }

            override fun onClickItemFilter() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_FILTER")
            }

            override fun onClickItemPIP() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_PIP")
            }

            override fun onAddSticker() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_STICKER")
            }

            override fun onAddText() {
                MyFirebase.sendEvent(this@MainPIPActivity, "PIP_ITEM_ADD_TEXT")
            }
        })

        val layoutAds = findViewById<LinearLayout>(R.id.layoutAdsPIP)

//        show ads native
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
    }

    private fun setButtonSave(keyBottom: String) {
        // START_PHOTO_EDIT gives false, while START_MENU or any other type gives true.
        val check =
            !(keyBottom == "START_PHOTO_EDIT")
        setViewButtonSave(check)
    }


    //    handle click show ads, khong xu ly gi o day
    override fun onShowAdsFilter() {
    }

    override fun onBackPressed() {
        // Back presses are ignored while the AdMob video loading indicator is visible.
        if (MyAdMob.isShowLoadingVideo()) {
            return
        }
        super.onBackPressed()
    }

    override fun showAdsSave() {
        // In either branch saveImage runs only from the interstitial callback, with time30s passed
        // as the time gate.
        if (keyBottom === "START_MENU") {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { saveImage() }, InstanceConnectLibWithAds.time30s
            )
        } else {
            InstanceConnectLibWithAds.showInterstitialWithTime(
                { saveImage() }, InstanceConnectLibWithAds.time30s
            )

        }
    }
}
