/*
 * The host shows a video, then runs the passed unlock code.
 */
package g3.module.mirror.callback

interface IMirrorVideoAdsCallBack {
    fun onWatchVideoCateClick(funCallAfterFinishWatchVideoAds: () -> Unit)
}
