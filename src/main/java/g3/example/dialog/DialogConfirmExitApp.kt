/*
 * Exit confirmation built as a DialogFragment. onCreateView wires the buttons and finds the ad
 * slot, onViewCreated notifies the listener and starts loading the more-app list, and
 * onDestroyView empties the slot before the view goes away.
 */
package g3.example.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import g3.example.ControlMoreApp
import g3.example.R

/**
 * Asks before leaving the app, under the list of the maker's other apps. The listener may move an ad view in (onDiaLogInit, showAds); that
 * view is handed back through onViewAds when the dialog goes away.
 */
class DialogConfirmExitApp : DialogFragment() {
    /**
     * Only onFinish has no body, so a lambda can serve as the listener; the other two hooks do
     * nothing by default.
     */
    fun interface DialogConfirmExitListener {
        fun onDiaLogInit() {}
        fun onFinish()
        fun onViewAds(view: View) {}
    }

    private var callback: DialogConfirmExitListener? = null
    private var layoutAdsExit: LinearLayout? = null

    fun setCallbackExit(listener: DialogConfirmExitListener) {
        callback = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_confirm_exit_app, container, false)
        layoutAdsExit = view.findViewById(R.id.layoutAdsExit)
        view.findViewById<View>(R.id.btnExitApp).setOnClickListener {
            // Dismiss runs before onFinish, so the dialog is already closing when the listener
            // acts.
            dismiss()
            callback?.onFinish()
        }
        view.findViewById<View>(R.id.btnCancelExit).setOnClickListener { dismiss() }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs after onCreateView has set layoutAdsExit, so a showAds call made from inside
        // this hook has a slot to fill.
        callback?.onDiaLogInit()
        ControlMoreApp.loadMoreApp(requireActivity(), view.findViewById(R.id.listMoreAppExit), null, view.findViewById(R.id.loadingMoreAppExit))
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart because the dialog's window exists by then; it makes the dialog
        // full-width and only as tall as its content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    fun showAds(view: View) {
        // Before onCreateView has run, or when the layout has no such slot, this does nothing.
        layoutAdsExit?.addView(view)
    }

    override fun onDestroyView() {
        layoutAdsExit?.let {
            if (it.childCount > 0) {
                val ad = it.getChildAt(0)
                // The ad is detached before it is handed back, because a view that still has a
                // parent cannot be added to another one. Only the first child is returned.
                it.removeAllViews()
                callback?.onViewAds(ad)
            }
        }
        super.onDestroyView()
    }
}
