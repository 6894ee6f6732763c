/*
 * Background changer screen that adds native ads and rewarded video to the base class, plus a
 * helper that opens the background changer on its emoji category. Before super.onCreate it reads
 * KEY_PAY_ADS from Hawk; when that is false it builds a large and a small native ad container and
 * hands both to the base class. setCallBackWatchAds connects the base's watch-video request to
 * InstanceConnectLibWithAds.showVideo, and onBackPressed is ignored while that video is loading.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.orhanobut.hawk.Hawk

import g3.example.R
import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.backgroundchanger.reskin.BGChangeActivityV2
import g3.module.backgroundchanger.ui.BackgroundChangerActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class MainEmojiBackgroundActivity : BGChangeActivityV2() {
    private var isShowAdsEmoji: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {

        // A missing key reads as false, so ads are built unless true was stored.
        isShowAdsEmoji = Hawk.get("KEY_PAY_ADS", false)
        if (!isShowAdsEmoji) {
            //load and show ads
            val mContext = this

            val addView =
                View.inflate(mContext, R.layout.layout_l, null) as LinearLayout

            val viewGroupAdMob = LayoutInflater.from(mContext)
                .inflate(R.layout.ad_loading_ad_lager, null)

            // The large ad is loaded into addView; viewGroupAdMob is passed to the base class
            // separately rather than added to it.
            InstanceConnectLibWithAds.loadAdsNative(addView,InstanceConnectLibWithAds.nativeLager)

            setLayoutAds(addView, viewGroupAdMob)

            //for small

            val addViewS = View.inflate(mContext, R.layout.layout_l, null) as LinearLayout
            val viewGroupAdMobS = LayoutInflater.from(this)
                .inflate(R.layout.loading_ad_small_for_admob_facebook, null)
            // The small placeholder is added into its container here, unlike the large one.
            addViewS.addView(viewGroupAdMobS)

            InstanceConnectLibWithAds.loadAdsNative(addViewS,InstanceConnectLibWithAds.nativeSmall)

            setLayoutAdsNativeSmall(addViewS)

        }
        // super.onCreate runs after the ad views are handed over, so the base class already has
        // them while it builds the screen.
        super.onCreate(savedInstanceState)
    }


    override fun setCallBackWatchAds() {
        setCallBackWatchVideo(object : IBGChangeVideoCallBack {
            // The base class supplies the function to run after the video, and it is called from
            // showVideo's completion callback.
            override fun onWatchVideoCateClick(funCallAfterFinishWatchVideoAds: () -> Unit) {

                InstanceConnectLibWithAds.showVideo {
                    funCallAfterFinishWatchVideoAds()
                }
            }

        })
    }

    override fun onBackPressed() {

        // Back is swallowed while the video is loading; a null flag throws because of the !!.
        if(InstanceConnectLibWithAds.isShowLoadingVideo!!){
            return
        }
        super.onBackPressed()
    }

    companion object {
        const val REQUEST_IMAGE_BACKGROUND_CHANGE = 1999

        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            // This opens BackgroundChangerActivity, not this class, and its result comes back
            // under request code 1999.
            val intent = Intent(activity, BackgroundChangerActivity::class.java)
            intent.putExtra("PATH", path)
            intent.putExtra(
                "BGCHANGE_CATE_WILL_SHOW",
                BGChangeTypeCate.TYPE_EMOJI.ordinal
            )
            activity.startActivityForResult(intent, REQUEST_IMAGE_BACKGROUND_CHANGE)
        }
    }

}
