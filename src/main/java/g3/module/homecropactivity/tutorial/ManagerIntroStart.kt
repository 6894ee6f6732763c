/*
 * startCountTime feeds the home listener's ad check while the overlay is up. showIntro and
 * showSplash switch what the overlay shows, and hideSlide removes it and stops the timer. The
 * first-start flag is read once at construction and stored only when an intro finishes, so later
 * starts skip the intro.
 */
package g3.module.homecropactivity.tutorial

import android.os.CountDownTimer
import android.view.View
import com.orhanobut.hawk.Hawk
import g3.crophoto.libintroduction.ui.view.intro.IntroViewReskin
import g3.module.homecropactivity.R
import g3.module.homecropactivity.ui.activity.HomeCropActivity

/**
 * The home screen's start overlay (layoutLoading): the splash and, on the first start, the intro
 * pictures. While it shows, countTimeOpenAds asks the home listener every second whether an ad is
 * ready, and once more when the wait is over.
 */
class ManagerIntroStart(private val activity: HomeCropActivity) {
    companion object {
        const val KEY_INTRO_START = "KEY_INTRO_START_DONE"
        /**
         * Total wait in milliseconds before the final check, which passes true.
         */
        const val TIME_WAIT_ADS = 5000L
    }

    private val layoutLoading: View = activity.findViewById(R.id.layoutLoading)
    private val splash: View = activity.findViewById(R.id.homecropSplash)
    private val introView: IntroViewReskin = activity.findViewById(R.id.introViewReskin)
    /**
     * True until some earlier start finished the intro, because only onFinishIntro stores this
     * key.
     */
    private val isFirstTimeJustOpen = !Hawk.get(KEY_INTRO_START, false)
    var countTimeOpenAds: CountDownTimer? = null

    fun startCountTime() {
        // onTick passes false while the wait runs and onFinish passes true once it is over; both
        // also pass the first-start flag.
        countTimeOpenAds = object : CountDownTimer(TIME_WAIT_ADS, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                activity.onHomeHdPhotoListener?.checkLoadOpenAdsAndInter(false, isFirstTimeJustOpen)
            }

            override fun onFinish() {
                activity.onHomeHdPhotoListener?.checkLoadOpenAdsAndInter(true, isFirstTimeJustOpen)
            }
        }.start()
    }

    fun isShowView() = layoutLoading.visibility == View.VISIBLE

    /**
     * Shows the intro pictures. When the user ends them, the interstitial check runs if one is
     * loaded, else the app-open check if one is available, else the closing splash.
     */
    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        splash.visibility = View.GONE
        introView.visibility = View.VISIBLE
        // The key is stored before the branch below, so the intro stays done whichever path
        // follows.
        introView.onFinishIntro = {
            Hawk.put(KEY_INTRO_START, true)
            when {
                isInter -> activity.onHomeHdPhotoListener?.onCheckInterstitialAds()
                // The second argument is false because the intro has now been seen.
                isOpenAds -> activity.onHomeHdPhotoListener?.checkLoadOpenAdsAndInter(true, false)
                else -> showSplash()
            }
        }
        introView.start()
    }

    /**
     * Shows the splash for the activity's timeEndAnimationSplash, then the home screen.
     */
    fun showSplash() {
        introView.visibility = View.GONE
        splash.visibility = View.VISIBLE
        // Posted on the overlay view, so it runs on the main thread after timeEndAnimationSplash
        // milliseconds.
        layoutLoading.postDelayed({
            hideSlide()
            activity.hideSplash()
        }, activity.timeEndAnimationSplash)
    }

    /**
     * Removes the overlay; the hint over the feature list shows until it is once dismissed.
     */
    fun hideSlide() {
        // Cancelled first so that no later tick or onFinish asks for ads once the overlay is gone.
        countTimeOpenAds?.cancel()
        layoutLoading.visibility = View.GONE
        // FOLDER_INTRO is stored elsewhere; while it is absent or false, llIntroHome appears every
        // time the overlay closes.
        if (!Hawk.get("FOLDER_INTRO", false)) activity.findViewById<View>(R.id.llIntroHome).visibility = View.VISIBLE
    }
}
