/*
 * Java callers read the flag as a static field or through a static method.
 */
package lib.admob

/** State of the ad layer that screens read; the video loader flag is kept by InstanceConnectLibWithAds. */
object MyAdMob {
    @JvmField
    var isShowLoadingVideo = false

    @JvmStatic
    fun isShowLoadingVideo(): Boolean = isShowLoadingVideo
}
