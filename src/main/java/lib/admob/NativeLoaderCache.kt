/*
 * Every call goes straight to InstanceConnectLibWithAds.loadAdsNative with the given container and
 * type; nothing is cached here.
 */
package lib.admob

import android.app.Activity
import android.widget.LinearLayout
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

/**
 * Fills a native slot from the cache of network ads. The network never fills, so the cache stays
 * empty, the slot gets what loadAdsNative gives and [onLoaded] is not called.
 */
object NativeLoaderCache {
    @JvmStatic
    fun addLayoutToList(activity: Activity?, container: LinearLayout?, type: Int, onLoaded: (() -> Unit)?) {
        InstanceConnectLibWithAds.loadAdsNative(container, type)
    }
}
