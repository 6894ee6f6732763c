/*
 * Layout helpers for the home UI: tab and feature ids, dp-to-pixel conversion, screen size lookup,
 * and direct edits to a view's size and margins through its layout params. The helpers are
 * stateless instance methods, so callers need a UiHomeUtils instance, and setMargin, a member
 * extension, works only inside that instance's scope.
 */
package g3.module.uihome.entities

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup

class UiHomeUtils {

    companion object {
        const val TAB_HOME = 0
        const val TAB_GALLEY = 1
        const val TAB_VIP = 2
        const val TAB_ADS = 3

        /**
         * Feature keys start at 4, after the tab ids 0 to 3, so the two sets never share a value.
         */
        const val KEY_AUTO_DOUBLE = 4
        const val KEY_AUTO_FILTER = 5
        const val KEY_BLENDER = 6
        const val KEY_BODER = 7
        const val KEY_CARTOON = 8
        const val KEY_COLLAGE = 9
        const val KEY_COLOR_SPLASH = 10
        const val KEY_CROP = 11
        const val KEY_CROW = 12
        const val KEY_DOUBLE_EXPOSURE = 13
        const val KEY_DRIP = 14
        const val KEY_FRAME = 15
        const val KEY_GLITCH = 16
        const val KEY_MIRROR = 17
        const val KEY_MOTION = 18
        const val KEY_PHOTO_EDITOR = 19
        const val KEY_PIP = 20
        const val KEY_PORTRAIT = 21
        const val KEY_ROTATE = 22
        const val KEY_SKETCH = 23
        const val KEY_SPIRAL = 24
        const val KEY_STICKER = 25
        const val KEY_STORY = 26
        const val KEY_STYLE = 27
        const val KEY_TATTOO = 28
        const val KEY_TEXT = 29
    }

    /**
     * The animator's current value must be a Float or the cast throws, and toInt truncates toward
     * zero, so 12.7f gives 12.
     */
    fun getHeight(animator: ValueAnimator): Int {
        return (animator.animatedValue as Float).toInt()
    }

    fun dpToPx(dp: Float, context: Context): Float {
        // For dp units applyDimension multiplies by the display density, so 10 dp at a density of
        // 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics
        )
    }

    fun View.setMargin(
        leftMargin: Int? = null,
        topMargin: Int? = null,
        rightMargin: Int? = null,
        bottomMargin: Int? = null
    ) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        // A null argument keeps that side's current margin; the cast above throws if the view's
        // params are not margin params.
        params.setMargins(leftMargin ?: params.leftMargin,
            topMargin ?: params.topMargin,
            rightMargin ?: params.rightMargin,
            bottomMargin ?: params.bottomMargin)
        // Assigning the params back through setLayoutParams makes the view request a new layout.
        layoutParams = params
    }

    /**
     * Read from the system resources rather than from any activity's resources.
     */
    val displayMetrics: DisplayMetrics get() = Resources.getSystem().displayMetrics

    fun getScreenWidth(act: Activity): Int {
        val displayMetrics = DisplayMetrics()
        act.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.widthPixels
    }

    fun getScreenHeight(act: Activity): Int {
        val displayMetrics = DisplayMetrics()
        act.windowManager.defaultDisplay.getMetrics(displayMetrics)
        return displayMetrics.heightPixels
    }

    fun resizeViewByPixel(view: View, width: Int, height: Int) {
        val layoutParams = view.layoutParams
        layoutParams.width = width
        layoutParams.height = height
    }

    fun resizeViewWidthByPixel(view: View, width: Int) {
        view.layoutParams.width = width
    }

    fun resizeViewHeightByPixel(view: View, height: Int) {
        view.layoutParams.height = height
    }
}
