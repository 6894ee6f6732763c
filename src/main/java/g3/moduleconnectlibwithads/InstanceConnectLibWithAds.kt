/*
 * Gives screens one entry point for native, interstitial and rewarded-video ads, using
 * AdsManager's active id set. init registers for activity callbacks, so currentActivity follows
 * the screen most recently created or resumed; interstitials and videos appear there. Native slots
 * fall back to house ads from ControlMoreApp. Every continuation passed in runs whether or not an
 * ad appears.
 */
package g3.moduleconnectlibwithads

import adnetwork.AdNetwork
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import android.widget.LinearLayout
import g3.example.AppConst
import g3.example.ControlMoreApp
import g3.example.DialogHouseAds
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.AppOpenManager
import lib.admob.DialogLoadingForShowInterstitialAndVideo
import lib.admob.MyAdMob
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import mylibsutil.util.SharePrefUtils
import java.lang.ref.WeakReference

/**
 * What screens call to show ads. The ad network (stubs/adnetwork) never fills, so native slots
 * get a house ad from the more-app list, an interstitial is a house-ad dialog (at most one per
 * the given time), and every continuation runs. Premium users get no ads.
 */
object InstanceConnectLibWithAds : Application.ActivityLifecycleCallbacks {
    /**
     * Type codes passed unchanged to ControlMoreApp.loadNative.
     */
    const val nativeSmall = 0
    const val native180 = 1
    const val nativeLager = 2
    /**
     * 30,000 ms, a value for the time argument of showInterstitialWithTime.
     */
    const val time30s = 30_000L

    /** True while a rewarded video is being loaded; screens ignore back meanwhile. */
    @JvmField
    var isShowLoadingVideo: Boolean? = false

    @JvmStatic
    fun isShowLoadingVideo(): Boolean? = isShowLoadingVideo

    /**
     * Held weakly so a finished screen can still be collected.
     */
    private var currentActivity: WeakReference<Activity>? = null
    /**
     * elapsedRealtime of the last shown interstitial; null until one shows, so the first timed
     * call never waits.
     */
    private var timeLastInterstitial: Long? = null
    /**
     * Kept so onActivityDestroyed can dismiss it along with its screen.
     */
    private var houseAd: DialogHouseAds? = null

    /** Called by the application: follows the screen on top; no ad control or interstitial yet. */
    @JvmStatic
    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
        AdsManager.init()
        AppOpenManager.init()
        timeLastInterstitial = null
        setLoadingVideo(false)
    }

    /** Fills [container] with a native ad of [type] (nativeSmall, native180 or nativeLager). */
    @JvmStatic
    fun loadAdsNative(container: LinearLayout?, type: Int) {
        container ?: return
        // activityOf unwraps ContextWrapper layers; a container without an Activity behind it is
        // left alone.
        val activity = activityOf(container.context) ?: return
        if (AdsManager.getInstance().isPremium) {
            container.removeAllViews()
            container.visibility = View.GONE
            return
        }
        val id = AdsManager.getInstance().activeIds()?.listIdNative?.firstOrNull()
        if (id == null) loadHouseNative(activity, container, type)
        else AdNetwork.request(id) { filled -> if (!filled) loadHouseNative(activity, container, type) }
    }

    private fun loadHouseNative(activity: Activity, container: LinearLayout, type: Int) {
        // This can run from a request callback after the screen is gone, hence the check.
        if (activity.isDestroyed) return
        // A cached more-app list is used at once. Otherwise the list is fetched from API_MORE_APP,
        // cached, and shown if the screen is still alive; on failure the container stays
        // unchanged.
        if (SharePrefUtils.getString(AppConst.KEY_SAVE_DATA_MORE_APP, "").isNotEmpty()) {
            ControlMoreApp.loadNative(activity, container, type)
            ControlMoreApp.requestUpdateListMoreApp(activity)
            return
        }
        ManagerStorage.getStringFromUrl(activity, AppConst.API_MORE_APP, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(response: String) {
                SharePrefUtils.putString(AppConst.KEY_SAVE_DATA_MORE_APP, response)
                if (!activity.isDestroyed) ControlMoreApp.loadNative(activity, container, type)
            }

            override fun OnFailListener() {}
        })
    }

    /**
     * Shows a house-ad interstitial on the current screen when there is one, and runs [onDone] at
     * once; the ad closes with its button or with its screen.
     */
    @JvmStatic
    fun showInterstitial(onDone: () -> Unit) {
        val activity = currentActivity?.get()
        if (activity != null && !activity.isFinishing && !AdsManager.getInstance().isPremium) {
            var nothingToShow = false
            // nothingToShow is set only by the callback, so the check below sees only calls made
            // while the dialog was being built.
            val houseAd = DialogHouseAds(activity) { nothingToShow = true }
            if (!nothingToShow) {
                this.houseAd = houseAd
                houseAd.setOwnerActivity(activity)
                houseAd.show()
                // Set only when a dialog shows, so the timed variant measures from the last one
                // actually shown.
                timeLastInterstitial = SystemClock.elapsedRealtime()
            }
        }
        onDone()
    }

    /** Like [showInterstitial], but shows nothing within [time] ms of the last interstitial. */
    @JvmStatic
    fun showInterstitialWithTime(onDone: () -> Unit, time: Long) {
        val last = timeLastInterstitial
        // With time 30_000 and the last ad shown 10,000 ms ago, 10,000 < 30,000, so only onDone
        // runs. elapsedRealtime counts from boot and ignores clock changes.
        if (last != null && SystemClock.elapsedRealtime() - last < time) onDone() else showInterstitial(onDone)
    }

    /**
     * Asks for a rewarded video while the loading dialog shows, then runs [onRewarded]; a video
     * that cannot fill still unlocks.
     */
    @JvmStatic
    fun showVideo(onRewarded: () -> Unit) {
        val activity = currentActivity?.get()
        val id = AdsManager.getInstance().activeIds()?.listIdVideo?.firstOrNull()
        // The reward is given at once when there is no live screen, no video id, or a premium
        // user.
        if (activity == null || activity.isFinishing || id == null || AdsManager.getInstance().isPremium) {
            onRewarded()
            return
        }
        val loading = DialogLoadingForShowInterstitialAndVideo(activity)
        setLoadingVideo(true)
        loading.show()
        // The fill result is ignored: the loading dialog closes and the reward runs either way.
        AdNetwork.request(id) {
            if (!activity.isDestroyed) loading.dismiss()
            setLoadingVideo(false)
            onRewarded()
        }
    }

    private fun setLoadingVideo(loading: Boolean) {
        isShowLoadingVideo = loading
        // Keeps the library's copy of the flag in step with this one.
        MyAdMob.isShowLoadingVideo = loading
    }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        currentActivity = WeakReference(activity)
    }

    /**
     * Paused and stopped leave it set, so it stays the last resumed screen.
     */
    override fun onActivityResumed(activity: Activity) {
        currentActivity = WeakReference(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        // Cleared only when the destroyed screen is the current one; an older screen finishing
        // leaves it in place.
        if (currentActivity?.get() === activity) currentActivity = null
        if (houseAd?.ownerActivity === activity) houseAd?.dismiss()
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
}
