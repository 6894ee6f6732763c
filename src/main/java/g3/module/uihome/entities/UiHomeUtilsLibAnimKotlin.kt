package g3.module.uihome.entities

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import g3.module.uihome.appinterface.OnCustomClickListener

/** Press feedback on a view (scale or alpha) whose click then calls onCustomClick. */
object UiHomeUtilsLibAnimKotlin {
    fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) {
        press(view, listener) { v, down ->
            val s = if (down) 0.9f else 1f
            v.animate().scaleX(s).scaleY(s).setDuration(100).start()
        }
    }

    fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) {
        press(view, listener) { v, down -> v.animate().alpha(if (down) 0.5f else 1f).setDuration(100).start() }
    }

    private fun press(view: View, listener: OnCustomClickListener, effect: (View, Boolean) -> Unit) {
        view.setOnTouchListener { v, event ->
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> effect(v, true)
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> effect(v, false)
            }
            false
        }
        view.setOnClickListener { v ->
            val now = SystemClock.uptimeMillis()
            listener.onCustomClick(v, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0f, 0f, 0))
        }
    }
}
