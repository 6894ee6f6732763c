package g3.module.brush.utils

import android.content.Intent
import android.net.Uri

object UtilsViewBrush {
    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.data
}
