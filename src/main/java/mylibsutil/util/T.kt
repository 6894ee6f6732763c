/*
 * Keeps a context set by init, so string-resource toasts need none from the caller; calling show
 * before init throws on the lateinit field.
 */
package mylibsutil.util

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

/** Toasts from anywhere; [init] is called by the application. */
object T {
    private lateinit var context: Context

    @JvmStatic
    fun init(context: Context) {
        // Only the application context is stored, so this object holds no activity.
        this.context = context.applicationContext
    }

    @JvmStatic
    fun show(@StringRes res: Int) {
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show()
    }
}
