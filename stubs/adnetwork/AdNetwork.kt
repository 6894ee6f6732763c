// Stand-in for the ad network SDK, which is not rebuilt here. It never fills: every request for an
// interstitial, app-open, native or rewarded-video unit answers "no fill" on the main looper after
// a network round trip, so the app's own ad code carries on without ads.
package adnetwork

import android.os.Handler
import android.os.Looper

object AdNetwork {
    /** Milliseconds a request takes before its answer. */
    const val ROUND_TRIP_MS = 500L

    /** Asks for an ad of [unitId]; [onLoaded] receives whether one filled (never). */
    fun request(unitId: String, onLoaded: (filled: Boolean) -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({ onLoaded(false) }, ROUND_TRIP_MS)
    }
}
