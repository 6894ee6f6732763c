/*
 * Starts the double exposure screen for a photo path and reads the image Uri back out of its
 * result Intent. Callers must match request code 2002 in onActivityResult, and a null Intent gives
 * null.
 */
package g3.module.exposure.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import g3.module.exposure.ui.DoubleExposureActivity

object ExposureUtils {
    /** Opens the double exposure screen on the photo at [path]; its result comes back with request 2002. */
    @JvmStatic
    fun startDoubleExposure(path: String, activity: Activity) {
        activity.startActivityForResult(Intent(activity, DoubleExposureActivity::class.java).putExtra(DoubleExposureActivity.PATH, path), 2002)
    }

    /** The Uri of the image a double exposure result carries. */
    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.data
}
