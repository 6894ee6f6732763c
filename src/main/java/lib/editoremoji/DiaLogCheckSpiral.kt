/*
 * Bottom sheet that inflates popup_no_face_layout_spiral with the app's bottom sheet theme. Once
 * the host activity is created, its OK button is wired to finish that activity, which closes the
 * whole screen and not only the sheet.
 */
package lib.editoremoji

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class DiaLogCheckSpiral : BottomSheetDialogFragment() {

    override fun getTheme(): Int {
        return R.style.AppBottomSheetDialogTheme
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.popup_no_face_layout_spiral, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        createCheck(requireActivity())
    }

    fun createCheck(activity:Activity): DiaLogCheckSpiral {
        // view!! needs onCreateView to have run, so createCheck works only once the view exists,
        // as it does in onActivityCreated.
        val btnOk = view!!.findViewById<Button>(R.id.btnOk)
        btnOk.setOnClickListener {
            activity.finish()
        }
       return this
    }
}
