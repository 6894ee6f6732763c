/*
 * Reads the result Uri from an Intent; a null Intent gives null.
 */
package g3.module.libpotrait.ui.activity

import android.content.Intent
import android.net.Uri

object PortraitActivity {
    /** The image Uri that the portrait screen (10010) returns as its data. */
    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.data
}
