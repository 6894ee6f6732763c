/*
 * The host decides when, or whether, to call the function it is passed.
 */
package g3.module.backgroundchanger.callback

/** Shows a rewarded video for a locked category and runs the unlock once it is watched. */
interface IBGChangeVideoCallBack {
    fun onWatchVideoCateClick(funCallAfterFinishWatchVideoAds: () -> Unit)
}
