/*
 * Moves, scales and rotates the view it is attached to by writing that view's translation, scale
 * and rotation properties from touch events. One finger drags by raw screen deltas. When exactly
 * two fingers are down, the span, angle, scale and rotation at that moment are captured, and each
 * later move is applied relative to that snapshot. Lifting a finger re-bases the drag point on the
 * finger that stays, so the next one-finger move starts from where that finger is.
 */
package mylibsutil.multitouch

import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot

/** Drags its view with one finger; pinch-scales and rotates it with two. */
class MultiTouchListener : View.OnTouchListener {
    private var lastX = 0f
    private var lastY = 0f
    private var startSpan = 0f
    private var startAngle = 0f
    private var startScale = 1f
    private var startRotation = 0f

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                startSpan = span(event)
                startAngle = angle(event)
                startScale = view.scaleX
                startRotation = view.rotation
            }
            // Example: fingers 100 px apart at the second touch and 150 px apart now, with a
            // captured scale of 1, give 1.5; an angle going from 0 to 30 degrees adds 30 to the
            // captured rotation.
            MotionEvent.ACTION_MOVE -> if (event.pointerCount >= 2) {
                // startSpan is 0 until a two-finger touch is seen, and also when both fingers
                // coincide; skipping the scale then avoids dividing by zero.
                if (startSpan > 0f) {
                    val scale = startScale * span(event) / startSpan
                    view.scaleX = scale
                    view.scaleY = scale
                }
                view.rotation = startRotation + angle(event) - startAngle
            } else {
                // Raw coordinates are in screen space, so moving the view does not change the next
                // delta.
                view.translationX += event.rawX - lastX
                view.translationY += event.rawY - lastY
                lastX = event.rawX
                lastY = event.rawY
            }
            MotionEvent.ACTION_POINTER_UP -> {
                // With two fingers, the one that stays has index 1 when index 0 lifted, and index
                // 0 otherwise.
                val rest = if (event.actionIndex == 0) 1 else 0
                lastX = event.getRawX(rest)
                lastY = event.getRawY(rest)
            }
        }
        // Returning true for ACTION_DOWN is what keeps the rest of the gesture coming to this
        // listener.
        return true
    }

    private fun span(e: MotionEvent) = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))

    private fun angle(e: MotionEvent) =
        Math.toDegrees(atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())).toFloat()
}
