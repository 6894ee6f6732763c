package g3.module.brush.utils

import android.content.Intent
import android.net.Uri

object UtilsViewBrush {
    /** The Uri of the image a brush result carries. */
    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.data
}
