package g3.module.exposure.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri

object ExposureUtils {
    @JvmStatic
    fun startDoubleExposure(path: String, activity: Activity) {
        // TODO-GAP
    }

    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.data
}
