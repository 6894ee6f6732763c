package g3.module.dripphoto.utils

import android.content.Intent
import android.net.Uri

object UtilViewDrip {
    /** The image Uri that the cut-out (10001) and drip (1000) screens return as their data. */
    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.data
}
