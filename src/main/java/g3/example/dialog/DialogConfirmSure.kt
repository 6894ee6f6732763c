/*
 * Thin wrapper that builds and shows a new AppCompat AlertDialog each time show is called.
 */
package g3.example.dialog

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import g3.example.R
import lib.mylibutils.OnContinueListener

/**
 * Asks the user to confirm; OK runs the listener, Cancel only closes.
 */
class DialogConfirmSure(private val activity: Activity) {
    fun show(listener: OnContinueListener) {
        // A null Cancel listener still closes the dialog; a back press also closes it without
        // running the listener.
        AlertDialog.Builder(activity)
            .setMessage(R.string.dialog_sure_message)
            .setPositiveButton(R.string.dialog_ok) { _, _ -> listener.onContinueListener() }
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }
}
