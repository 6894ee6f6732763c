/*
 * Caps a picker's height once layout is done, writing a shorter height into its layout params when
 * it is too tall for its width, and then unregistering itself.
 */
package g3.crophoto.libintroduction.ui.view.intro

import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import g3.crophoto.libintroduction.utils.UtilViewIntro

class PickerLayoutListener(
    private val picker: RelativeLayout,
    private val reskin: IntroViewReskin
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        val widthLayout = picker.width.toDouble()
        val heightLayout = picker.height.toFloat()
        val pickerParams: ViewGroup.LayoutParams = picker.layoutParams
        var height = heightLayout
        // Limit the picker height so it keeps a 0.8 width/height ratio
        if (heightLayout * 0.8 >= widthLayout - UtilViewIntro.convertDpToPixel(
                10f,
                reskin.context
            )
        ) {
            // For a picker 400px wide and 600px tall, 480 is at least 400 minus the 10dp margin,
            // so the height becomes 500.
            height = (widthLayout / 0.8).toFloat()
        }
        pickerParams.height = height.toInt()
        picker.layoutParams = pickerParams
        // Setting layout params requests another layout, so removing the listener keeps this from
        // running again.
        picker.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
