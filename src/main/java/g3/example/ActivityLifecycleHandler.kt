/*
 * Implements application-level activity lifecycle callbacks that log each activity's local class
 * name through MyLog when it resumes or pauses; all other callbacks do nothing.
 */
package g3.example

import android.app.Activity
import android.app.Application
import android.os.Bundle
import lib.mylibutils.MyLog

class ActivityLifecycleHandler(private val application: GlobalApplication) :
    Application.ActivityLifecycleCallbacks {

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {
        // localClassName gives the class name relative to the app package, so each log line shows
        // which screen resumed.
        MyLog.e(TAG, "LocalNotification onActivityResumed at ${activity.localClassName}")
    }

    override fun onActivityPaused(activity: Activity) {
        MyLog.e(TAG, "LocalNotification onActivityPaused at ${activity.localClassName}")
    }

    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, bundle: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}

    companion object {
        private const val TAG = "LifecycleCallbacks"
    }
}
