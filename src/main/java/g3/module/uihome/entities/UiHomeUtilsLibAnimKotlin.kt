/*
 * Adapts the uihome OnCustomClickListener to the library's own listener interface, so the
 * library's scale and alpha touch effects can call uihome handlers.
 */
package g3.module.uihome.entities

import android.view.MotionEvent
import android.view.View
import g3.module.uihome.appinterface.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/** The press feedback of UtilLibAnimKotlin for the uihome module's click listener. */
object UiHomeUtilsLibAnimKotlin {
    fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) =
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(view, forward(listener))

    fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) =
        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(view, forward(listener))

    private fun forward(listener: OnCustomClickListener) = object : lib.mylibutils.OnCustomClickListener {
        // The !! assertions throw a NullPointerException if the library passes a null view or
        // event.
        override fun OnCustomClick(v: View?, event: MotionEvent?) = listener.onCustomClick(v!!, event!!)
    }
}
