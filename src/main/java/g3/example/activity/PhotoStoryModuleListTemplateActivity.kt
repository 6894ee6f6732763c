/*
 * Story template list that routes its ad hooks to InstanceConnectLibWithAds and opens
 * PhotoStoryMainActivity as the start screen. The rewarded-video callback is registered in
 * onCreate after the parent setup, and both it and showAdsWithTime pass their continuation to the
 * ad library, which decides when it runs.
 */
package g3.example.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulestory.activity.ui.StoryModuleListTemplateActivity
import g3.modulestory.callback.IStoryFrameVideoAdsCallBack

class PhotoStoryModuleListTemplateActivity : StoryModuleListTemplateActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCallBackVideoAdsStory(object : IStoryFrameVideoAdsCallBack {
            override fun onWatchVideoCateClick(funCallAfterFinishWatchVideoAds: () -> Unit) {
                InstanceConnectLibWithAds.showVideo {
                    funCallAfterFinishWatchVideoAds.invoke()
                }
            }
        })
    }

    override fun showAdsWithTime(afterShowAds: () -> Unit) {
        InstanceConnectLibWithAds.showInterstitial {
            afterShowAds.invoke()
        }
    }

    /**
     * Never returns null, despite the nullable type.
     */
    override fun getIntentStart(context: Context): Intent? {
        return Intent(
            context,
            PhotoStoryMainActivity::class.java
        )
    }
}
