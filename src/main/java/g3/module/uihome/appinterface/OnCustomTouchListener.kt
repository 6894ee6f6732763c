/*
 * Touch callback with separate methods for down, moving out, up and any other event, each
 * receiving the view and the event.
 */
package g3.module.uihome.appinterface

import android.view.MotionEvent
import android.view.View

interface OnCustomTouchListener {
    fun onCustomTouchDown(v: View, event: MotionEvent)
    fun onCustomTouchMoveOut(v: View, event: MotionEvent)
    fun onCustomTouchUp(v: View, event: MotionEvent)
    fun onCustomTouchOther(v: View, event: MotionEvent)
}
