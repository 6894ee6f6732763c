/*
 * Shows a full-screen, non-cancelable loading dialog on the activity's UI thread. show() schedules
 * two main-looper callbacks: after 5 seconds the dialog becomes cancelable, and after timeOut it
 * dismisses itself. Each callback is skipped if the activity is destroyed. dismiss() hides the
 * dialog and removes both pending callbacks so neither fires later.
 */
package lib.admob

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.WindowManager
import android.widget.LinearLayout
import g3.moduleadsmanager.R

class DialogLoadingForShowInterstitialAndVideo(activityParam: Activity) : Dialog(activityParam, R.style.Theme_AppCompat_NoActionBar) {
    /**
     * Milliseconds before the self-dismiss callback runs, so the dialog closes itself 10 seconds
     * after show() unless dismissed first.
     */
    private val timeOut = 10000L
    private var activity: Activity? = activityParam
    private var handlerTimeOut: Handler? = null
    private var runnableTimeOut: Runnable? = null
    private var handler: Handler? = null
    private var runnable: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a window there is nothing to size, so the dialog is closed at once.
        if (window == null) {
            dismiss()
            return
        }
        window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val displayMetrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(displayMetrics)
        val layoutParams = WindowManager.LayoutParams()
        layoutParams.copyFrom(window!!.attributes)
        layoutParams.width = displayMetrics.widthPixels
        layoutParams.height = displayMetrics.heightPixels

        setCancelable(false)
        setContentView(R.layout.layout_loading_for_show_interstitial_and_video)
        val layoutRoot: LinearLayout = findViewById(R.id.layoutRoot)
        // The root layout takes the display's pixel width and height so the loading view covers
        // the whole screen.
        layoutRoot.layoutParams.width = displayMetrics.widthPixels
        layoutRoot.layoutParams.height = displayMetrics.heightPixels
    }
    override fun show() {
        // Both show() and dismiss() go through runOnUiThread, so they can be called from any
        // thread; when activity is null they do nothing.
        activity?.runOnUiThread {
            super.show()
            handler = Handler(Looper.getMainLooper())
            runnable = Runnable {
                if (!activity!!.isDestroyed) {
                    setCancelable(true)
                }
            }
            handler!!.postDelayed(runnable!!, 5000L)

            handlerTimeOut = Handler(Looper.getMainLooper())
            runnableTimeOut = Runnable {
                if (!activity!!.isDestroyed) {
                    dismiss()
                }
            }
            handlerTimeOut!!.postDelayed(runnableTimeOut!!,timeOut)
        }
    }
    override fun dismiss() {
        activity?.runOnUiThread {
            super.dismiss()
            // These checks cover a dismiss() that runs before show() has scheduled any callbacks.
            if (handler != null && runnable != null) {
                handler!!.removeCallbacks(runnable!!)
            }
            if (handlerTimeOut != null && runnableTimeOut != null) {
                handlerTimeOut!!.removeCallbacks(runnableTimeOut!!)
            }
        }
    }

}
