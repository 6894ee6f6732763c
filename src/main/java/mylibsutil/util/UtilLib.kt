/*
 * Eagerly created singleton of UI and system helpers: background tasks through AsyncTaskLoader, a
 * blocking loading dialog, network and package checks, bitmap scaling, main-thread posting and
 * store links. Its only state is the current loading dialog. showLoadingWithMessage replaces that
 * dialog and hideLoading clears it, so both belong on the main thread that owns the dialog.
 */
package mylibsutil.util

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import g3.example.AppConst
import lib.mylibutils.UtilLibAnimKotlin
import mylibsutil.myinterface.AsyncTaskLoader
import mylibsutil.myinterface.IDoBackGround
import mylibsutil.myinterface.OnCustomClickListener

class UtilLib private constructor() {
    private var loading: Dialog? = null

    /** Runs [task] off the main thread; [onStarted] receives the cancellable loader. */
    fun doBackGround(task: IDoBackGround, onStarted: (AsyncTaskLoader) -> Unit = {}) {
        val loader = AsyncTaskLoader(task)
        // onStarted runs before execute, so the caller already holds the loader and can cancel it
        // before any work is submitted.
        onStarted(loader)
        loader.execute()
    }

    fun showLoading(activity: Activity) {
        showLoadingWithMessage(activity, null)
    }

    fun showLoadingWithMessage(activity: Activity, message: String?) {
        // Dismisses any earlier dialog first, so at most one is ever tracked and none is left
        // open.
        hideLoading()
        val box = LinearLayout(activity)
        box.gravity = Gravity.CENTER
        // These padding values are raw pixels, not dp.
        box.setPadding(40, 40, 40, 40)
        box.addView(ProgressBar(activity))
        if (message != null) {
            box.addView(TextView(activity).apply { text = message; setTextColor(Color.WHITE); setPadding(24, 0, 0, 0) })
        }
        loading = Dialog(activity).apply {
            setContentView(box)
            // Back presses and outside taps cannot close it; only hideLoading does.
            setCancelable(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            show()
        }
    }

    fun hideLoading() {
        loading?.dismiss()
        loading = null
    }

    fun haveNetworkConnection(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, as in airplane mode, activeNetworkInfo is null, which gives
        // false.
        @Suppress("DEPRECATION")
        return cm.activeNetworkInfo?.isConnected == true
    }

    /**
     * Arguments come height first, the reverse of createScaledBitmap, so (bmp, 100, 200) gives a
     * bitmap 200 wide and 100 tall.
     */
    fun getResizedBitmap(bitmap: Bitmap, newHeight: Int, newWidth: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true)

    fun handlerDoWork(work: () -> Unit) {
        // This always posts, so even when called on the main thread the work runs after the
        // current message, not inline.
        Handler(Looper.getMainLooper()).post(work)
    }

    fun setOnCustomTouchViewScaleNotOther(view: View?, listener: OnCustomClickListener) {
        if (view == null) return
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(view, object : lib.mylibutils.OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: android.view.MotionEvent?) {
                // !! throws if the helper ever passes a null view or a null event.
                listener.OnCustomClick(v!!, event!!)
            }
        })
    }

    fun appInstalledOrNot(packageName: String, activity: Context): Boolean = try {
        // Flag 0 asks for no extra package details; NameNotFoundException means the package is not
        // installed.
        activity.packageManager.getPackageInfo(packageName, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** Opens the store page of [packageName], in the store app or else the browser. */
    fun showDetailApp(activity: Context, packageName: String) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(AppConst.BASE_GOOGLE_PLAY + packageName)))
        }
    }

    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    companion object {
        private val instance = UtilLib()

        @JvmStatic
        fun getInstance(): UtilLib = instance
    }
}
