/*
 * Screen width in pixels, read once when the object is first used; after that it changes only if
 * code assigns it.
 */
package mylibsutil.util

import android.content.res.Resources

object SCREEN {
    @JvmField
    var width: Int = Resources.getSystem().displayMetrics.widthPixels
}
