/*
 * Title-less dialog built from blurbg_dialog_confirm; it keeps the Activity only so that it can
 * finish it.
 */
package g3.example.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import g3.example.R

/** Asks before leaving the blur background screen: stay keeps editing, leave closes the screen. */
class DialogConfirmBlurBackground(private val activity: Activity) : Dialog(activity) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, so this call has to come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.blurbg_dialog_confirm)
        findViewById<View>(R.id.blurbgStay).setOnClickListener { dismiss() }
        findViewById<View>(R.id.blurbgLeave).setOnClickListener {
            // The dialog is dismissed before finish so that its window is not left on a closing
            // Activity.
            dismiss()
            activity.finish()
        }
    }
}
