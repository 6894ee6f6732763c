/*
 * Converts dp to pixels by the ratio densityDpi / 160 (DENSITY_DEFAULT); for example, 10 dp at 480
 * dpi gives 30 px.
 */
package g3.crophoto.libintroduction.utils

import android.content.Context
import android.util.DisplayMetrics

object UtilViewIntro {
    @JvmStatic
    fun convertDpToPixel(dp: Float, context: Context): Float =
        dp * (context.resources.displayMetrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
}
