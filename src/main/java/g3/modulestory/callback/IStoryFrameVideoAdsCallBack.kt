/*
 * Lets the host show a video and then run the given unlock function.
 */
package g3.modulestory.callback

interface IStoryFrameVideoAdsCallBack {
    fun onWatchVideoCateClick(funCallAfterFinishWatchVideoAds: () -> Unit)
}
