/*
 * Two static helpers that build an AlertDialog and show it at once; both need a live Activity and
 * take the message as a string resource.
 */
package g3.example.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.annotation.StringRes;

/**
 * The confirm and info dialogs behind AppUtils (permission denied, update).
 */
public class CommonDialog {

    public static void showDialogConfirm(Activity activity, @StringRes int message, String ok, String cancel,
                                         DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        // setCancelable(false) stops back presses and outside taps from closing the dialog, so it
        // ends only through a button.
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false)
                .setPositiveButton(ok, okListener).setNegativeButton(cancel, cancelListener).show();
    }

    public static void showInfoDialog(Activity activity, @StringRes int message, String ok, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(activity).setMessage(message).setCancelable(false).setPositiveButton(ok, okListener).show();
    }
}
