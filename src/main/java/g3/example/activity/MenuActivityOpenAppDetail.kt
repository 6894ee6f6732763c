/*
 * Wraps MenuActivity as an OnContinueListener; all of its work happens when the listener's
 * continue call arrives.
 */
package g3.example.activity

import lib.mylibutils.OnContinueListener

import mylibsutil.util.UtilLib

class MenuActivityOpenAppDetail(private val activity: MenuActivity) : OnContinueListener {
    override fun onContinueListener() {
        // Opens the detail page of this app, found by the activity's package name.
        UtilLib.getInstance().showDetailApp(activity, activity.packageName)
    }
}
