/*
 * Runs the sky editor screen, built on SkyAppActivity, and connects the screen's callbacks to ad
 * and analytics calls. The companion's startActivity launches it with an image path under KEY_DATA
 * and a launch type under KEY_CHECK_BUTTON_SAVE. onCreate reads that type back into keyBottom and
 * sets the save button from it. It then loads a small native ad into layoutAdsSky and registers a
 * listener. In that listener, ad callbacks hand an unlock call to showVideo, and tab and item
 * callbacks send Firebase events. Saving goes through showAdsSave, which calls saveFile from
 * inside an interstitial callback.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import g3.example.R
import g3.module.muduleskyhuawei.SkyAppClickListener
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import lib.admob.MyAdMob
import lib.myfirebase.MyFirebase

class MainSkyEditorActivity : SkyAppActivity() {

    companion object {
        /**
         * The companion holds this value, so every instance and the launcher share it.
         * "START_MENU" is used until some launch sets another type.
         */
        private var keyBottom: String = "START_MENU"

        /**
         * The request code is 100, so the caller gets this screen's result in onActivityResult
         * under 100. path may be null, and putString stores it as is.
         */
        @JvmStatic
        fun startActivity(path: String?, activity: Activity, type: String) {
            val intent = Intent(activity, MainSkyEditorActivity::class.java)
            val bundle = Bundle()
            bundle.putString("KEY_DATA", path)
            // Stored both statically and in the bundle. onCreate takes the extra back into the
            // static copy, which also holds after the process is restored.
            keyBottom = type
            bundle.putString("KEY_CHECK_BUTTON_SAVE", type)
            intent.putExtras(bundle)
            activity.startActivityForResult(intent, 100)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate because requestWindowFeature throws once content has been
        // added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        // If the launch carried no extra, the previous static value is kept, for example
        // "START_MENU" or the type from an earlier launch.
        keyBottom = intent.getStringExtra("KEY_CHECK_BUTTON_SAVE") ?: keyBottom
        // Example: "START_PHOTO_EDIT" gives checkButtonSave(false), and "START_MENU" gives
        // checkButtonSave(true).
        setButtonSave(keyBottom)

        // Assigned here, after super.onCreate. Reading the lateinit field before this line throws
        // UninitializedPropertyAccessException.
        layoutAdsSky = findViewById(R.id.layoutAdsSky)
        InstanceConnectLibWithAds.loadAdsNative(layoutAdsSky, InstanceConnectLibWithAds.nativeSmall)

        setOnSkyClick(object : SkyAppClickListener {
            // The unlock call is passed to showVideo as its callback rather than run directly, so
            // it runs only if showVideo invokes it.
            override fun onShowAdsElementAppSky() {
                InstanceConnectLibWithAds.showVideo {
                    unLockerAdsElement()
                }
            }

            override fun onShowAdsFilterAppSky() {
                InstanceConnectLibWithAds.showVideo {
                    unLockerAdsFilter()
                }
            }

            override fun onShowAdsOverlayAppSky() {
                InstanceConnectLibWithAds.showVideo {
                    unLockerAdsOverlay()
                }
            }

            override fun onShowAdsAppSky() {
                InstanceConnectLibWithAds.showVideo {
                    unLockerAdsSky()
                }
            }

            // Tab clicks only send a fixed SKY_TAB_* event name to Firebase.
            override fun onTextSkyAppClick() {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_TAB_TEXT")
            }

            override fun onStickerSkyClick() {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_TAB_STICKER")
            }

            override fun onSkyAppClick() {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_TAB_SKY")
            }

            override fun onFilterSkyAppClick() {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_TAB_FILTER")
            }

            override fun onOverlaySkyAppClick() {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_TAB_OVERLAY")
            }

            override fun onElementSkyAppClick() {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_TAB_ELEMENT")
            }

            // Shows an interstitial, throttled by time30s, with an empty callback. The file itself
            // is saved through showAdsSave.
            override fun onSaveSkyAppClick() {
                InstanceConnectLibWithAds.showInterstitialWithTime({ }, InstanceConnectLibWithAds.time30s)
            }

            // position and cate are not sent; each item callback reports only a fixed SKY_ITEM_*
            // name.
            override fun onItemAdapterSkyAppClick(position: Int, cate: String) {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_ITEM_SKY")

            }

            override fun onItemAdapterFilterAppClick(position: Int, cate: String) {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_ITEM_FILTER")

            }

            override fun onItemAdapterOverlayAppClick(position: Int, cate: String) {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_ITEM_OVERLAY")

            }

            override fun onItemAdapterElementAppClick(position: Int, cate: String) {
                MyFirebase.sendEvent(this@MainSkyEditorActivity,"SKY_ITEM_ELEMENT")

            }


        })
    }

    private lateinit var layoutAdsSky: LinearLayout


    /**
     * saveFile runs inside the interstitial callback, with time30s passed as the time limit.
     */
    override fun showAdsSave() {
        if (keyBottom == "START_MENU") {
            InstanceConnectLibWithAds.showInterstitialWithTime({
                saveFile()
            }, InstanceConnectLibWithAds.time30s)
        } else {
            InstanceConnectLibWithAds.showInterstitialWithTime({
                saveFile()
            }, InstanceConnectLibWithAds.time30s)
        }
    }

    /**
     * The parameter shadows the companion's keyBottom, so this reads the value passed in. Any type
     * other than "START_PHOTO_EDIT" gives true.
     */
    private fun setButtonSave(keyBottom: String) {
        checkButtonSave(keyBottom != "START_PHOTO_EDIT")
    }

    override fun onBackPressed() {
        // Back presses are ignored while MyAdMob reports a video loading, so the screen stays open
        // during the load.
        if (MyAdMob.isShowLoadingVideo()) {
            return
        }
        super.onBackPressed()
    }
}
