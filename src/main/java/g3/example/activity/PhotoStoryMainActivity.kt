/*
 * Story main screen that adds a native ad slot and ignores the back button while a video ad is
 * loading. onCreate runs the parent setup, then initView finds the ad container and loadNativeAds
 * fills it; onBackPressed reads the shared loading flag from InstanceConnectLibWithAds.
 */
package g3.example.activity

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import g3.example.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulestory.activity.StoryMainActivity

class PhotoStoryMainActivity : StoryMainActivity() {
    private var story_act_main_layout_ads: LinearLayout? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initView()
    }

    private fun initView() {
        story_act_main_layout_ads = findViewById(R.id.story_act_main_layout_ads)
        loadNativeAds()
    }

    private fun loadNativeAds() {
        // findViewById returns null when the layout has no such container, and then no ad is
        // requested.
        if (story_act_main_layout_ads != null) {
            val viewLoadNative =
                View.inflate(this, R.layout.layout_l, null)
            story_act_main_layout_ads?.removeAllViews()
            story_act_main_layout_ads?.addView(viewLoadNative)
            InstanceConnectLibWithAds.loadAdsNative(story_act_main_layout_ads, InstanceConnectLibWithAds.nativeSmall)
        }
    }

    override fun onBackPressed() {
        // A null flag makes !! throw, so it must be set before back is pressed.
        val isShowLoadingVideo = InstanceConnectLibWithAds.isShowLoadingVideo!!
        if (isShowLoadingVideo) {
            return
        }
        super.onBackPressed()
    }
}
