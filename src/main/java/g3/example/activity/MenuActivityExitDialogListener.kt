/*
 * Lets the exit dialog borrow MenuActivity's ad view and give it back. onDiaLogInit moves the
 * first child of layoutAds into the dialog, onViewAds puts a view back into layoutAds, and
 * onFinish closes the activity. The activity's layoutAds and dialogConfirmExitApp must both be set
 * before these calls arrive.
 */
package g3.example.activity

import android.view.View

import g3.example.dialog.DialogConfirmExitApp
import g3.moduleadsmanager.AdsManager

class MenuActivityExitDialogListener(private val activity: MenuActivity) : DialogConfirmExitApp.DialogConfirmExitListener {
    override fun onDiaLogInit() {
        // Moves the loaded ad view from layoutAds into the exit dialog. It is removed first
        // because a view can have only one parent. Premium users and an empty layout skip this.
        if (!AdsManager.getInstance().isPremium) {
            if (activity.layoutAds!!.childCount > 0) {
                val view: View = activity.layoutAds!!.getChildAt(0)
                activity.layoutAds!!.removeAllViews()
                activity.dialogConfirmExitApp!!.showAds(view)
            }
        }
    }

    override fun onFinish() {
        activity.finish()
    }

    override fun onViewAds(view: View) {
        // addView throws IllegalStateException if the view still has a parent. That case is
        // ignored and the view stays where it is.
        try {
            activity.layoutAds!!.addView(view)
        } catch (ignored: IllegalStateException) {
        }
    }
}
