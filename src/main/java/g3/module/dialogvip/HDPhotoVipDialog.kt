/*
 * Shows a full-screen VIP offer dialog that cannot be cancelled. init fixes the theme, a
 * transparent background, the content layout and the full window size. Click handling is attached
 * in show, which sends close, price and policy taps to the IntroVipDialogListener given through
 * setCallback. Close reports and then dismisses, while price and policy taps only report and leave
 * the dialog open. setPrice only works on a view from the content set in init.
 */
package g3.module.dialogvip

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.TextView

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

class HDPhotoVipDialog(activity: Activity) : Dialog(activity) {
    /**
     * While this is null, taps report nothing, though close still dismisses.
     */
    private var listener: IntroVipDialogListener? = null
    private var isBackPress = false

    companion object {
        const val LANGUAGE_VI = "vi"
    }

    init {
        context.setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.hdphoto_vip_dialog)
        // -1 is MATCH_PARENT, so the dialog fills the window in both directions.
        window!!.setLayout(-1, -1)
        val displayMetrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    override fun show() {
        super.show()
        // Handlers are attached on every show, and each call replaces the previous ones.
        listenerDialogVip()
    }

    private fun listenerDialogVip() {
        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            listener?.onCloseClick()
            dismiss()
        }

        // A price tap reports onBuyClick but does not dismiss. The listener decides what happens
        // next.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.txtPriceAds), object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                listener?.onBuyClick()
            }
        })

        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById(R.id.txtPolicy), object : OnCustomClickListener {
            override fun OnCustomClick(v: View?, event: MotionEvent?) {
                listener?.onPolicy()
            }
        })
    }

    /**
     * Only clears isBackPress and returns this, so calls can be chained onto the constructor.
     */
    fun loadingDialog(time_countdown: Int): HDPhotoVipDialog {
        isBackPress = false
        return this
    }

    fun setPrice(price: String) {
        findViewById<TextView>(R.id.txtPriceVirtual).setText(price)
    }

    fun setCallback(_listener: IntroVipDialogListener) {
        listener = _listener
    }

    // Back press is ignored; the dialog closes only through its close button
    override fun onBackPressed() {
    }
}
