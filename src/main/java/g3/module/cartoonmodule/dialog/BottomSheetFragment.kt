/*
 * Shows a bottom sheet that asks whether to save before leaving. It inflates dialog_back_photo,
 * loads a native ad into llAdsBack and wires three buttons. Cancel only dismisses. Save and no
 * report true or false to the listener given through setCallbackSave, then dismiss.
 */
package g3.module.cartoonmodule.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import g3.module.cartoonmodule.R
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class BottomSheetFragment : BottomSheetDialogFragment() {
    /**
     * Null until setCallbackSave is called. While it is null, save and no only dismiss the sheet.
     */
    private var callback: BottomSheetListener? = null


    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {

        return inflater.inflate(R.layout.dialog_back_photo, container, false)
    }
    /**
     * The view exists by this point, so requireView() can find the ad container and buttons.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        InstanceConnectLibWithAds.loadAdsNative(requireView().findViewById(R.id.llAdsBack), InstanceConnectLibWithAds.native180)

        listener()
    }

    private fun listener() {
        requireView().findViewById<TextView>(R.id.txtCancel).setOnClickListener {
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtSaveDialog).setOnClickListener {
            callback?.onBackSaveImage(true)
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.txtNo).setOnClickListener {
            callback?.onBackSaveImage(false)
            dismiss()
        }
    }

    /**
     * May be called after show(), because the listener is read at tap time.
     */
    fun setCallbackSave(callback: BottomSheetListener) {
        this.callback = callback
    }

    interface BottomSheetListener {
        fun onBackSaveImage(isSave: Boolean)
    }
}
