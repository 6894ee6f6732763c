/*
 * Click callback that also receives the MotionEvent behind the click.
 */
package g3.module.uihome.appinterface

import android.view.MotionEvent
import android.view.View

interface OnCustomClickListener {
    fun onCustomClick(v: View, event: MotionEvent)
}
