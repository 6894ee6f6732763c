/*
 * Keeps its own image matrix: show sets a centred start, and each move event shifts and scales
 * that matrix by the fingers' change since the last event, then copies it to the follower.
 */
package lib.editoremoji

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.hypot

/**
 * An ImageView that the user pans with one finger and zooms with two; [follower] moves with it.
 */
class ZoomImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatImageView(context, attrs) {
    /**
     * Receives the same matrix on every move, so it lines up only if its bitmap has the same size
     * and starting placement as this one.
     */
    var follower: ZoomImageView? = null
    private var lastX = 0f
    private var lastY = 0f
    private var lastSpan = 0f

    init {
        scaleType = ScaleType.MATRIX
    }

    /** Shows [bitmap] centred in a [w] x [h] view at [part] of its width. */
    fun show(bitmap: Bitmap, w: Int, h: Int, part: Float) {
        setImageBitmap(bitmap)
        // Scales from the wanted width: a 400-wide bitmap at part 0.8 in a 1000-wide view scales
        // by 2, then is offset by (1000 - 800) / 2 = 100.
        val scale = w * part / bitmap.width
        imageMatrix = Matrix().apply {
            setScale(scale, scale)
            postTranslate((w - bitmap.width * scale) / 2, (h - bitmap.height * scale) / 2)
        }
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // With no image the touch is refused and passes to the views beneath.
        if (drawable == null) return false
        // A lifted finger leaves the centre and span of the fingers that stay.
        val up = if (e.actionMasked == MotionEvent.ACTION_POINTER_UP) e.actionIndex else -1
        val ids = (0 until e.pointerCount).filter { it != up }
        val x = ids.map { e.getX(it) }.average().toFloat()
        val y = ids.map { e.getY(it) }.average().toFloat()
        // One finger gives span 0, which turns scaling off, so the gesture only pans.
        val span = if (ids.size > 1) hypot(e.getX(ids[0]) - e.getX(ids[1]), e.getY(ids[0]) - e.getY(ids[1])) else 0f
        if (e.actionMasked == MotionEvent.ACTION_MOVE) {
            val m = Matrix(imageMatrix)
            m.postTranslate(x - lastX, y - lastY)
            if (span > 0 && lastSpan > 0) m.postScale(span / lastSpan, span / lastSpan, x, y)
            imageMatrix = m
            follower?.imageMatrix = m
        }
        // Stored on every event, including down, so the first move does not jump.
        lastX = x
        lastY = y
        lastSpan = span
        return true
    }
}
