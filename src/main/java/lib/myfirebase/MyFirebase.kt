/*
 * Sends analytics events and reads one remote-config string, which it delivers on the main thread.
 */
package lib.myfirebase

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.annotation.XmlRes
import firebase.FirebaseStandIn

object MyFirebase {
    @JvmStatic
    fun sendEvent(context: Context, event: String) {
        FirebaseStandIn.logEvent(context, event)
    }

    /**
     * Sets the remote-config defaults from [defaults], fetches, and hands the value under [key]
     * to OnSuccess on the main thread, or calls OnFail when the key has no value.
     */
    @JvmStatic
    fun initFirebaseRemote(activity: Activity, @XmlRes defaults: Int, key: String, isDeveloperMode: Boolean, callback: OnFetch) {
        FirebaseStandIn.setDefaults(activity, defaults)
        FirebaseStandIn.fetchAndActivate {
            val value = FirebaseStandIn.getString(key)
            // The result is posted to the main thread, whatever thread the fetch callback runs on.
            Handler(Looper.getMainLooper()).post {
                // An empty string counts as no value and goes to OnFail.
                if (value.isNotEmpty()) callback.OnSuccess(value) else callback.OnFail()
            }
        }
    }
}
