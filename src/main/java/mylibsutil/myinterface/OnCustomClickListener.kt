/*
 * Single-method touch callback, usable as a Kotlin lambda, that UtilLib adapts for its touch
 * helper.
 */
package mylibsutil.myinterface

import android.view.MotionEvent
import android.view.View

fun interface OnCustomClickListener {
    fun OnCustomClick(v: View, event: MotionEvent)
}
