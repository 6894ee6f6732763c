/*
 * Links the background changer's locked-category clicks to rewarded video. The changer's unlock
 * function is passed to showVideo as its callback, so it runs only when showVideo calls it back.
 */
package g3.example.activity

import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.reskin.BGChangeActivityV2
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/** The background changer opened from the menu (request 2020); locked categories open after a video. */
class MainAutoBackgroundChanger : BGChangeActivityV2() {
    override fun setCallBackWatchAds() {
        setCallBackWatchVideo(object : IBGChangeVideoCallBack {
            override fun onWatchVideoCateClick(funCallAfterFinishWatchVideoAds: () -> Unit) {
                InstanceConnectLibWithAds.showVideo { funCallAfterFinishWatchVideoAds() }
            }
        })
    }
}
