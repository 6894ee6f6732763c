/*
 * Custom view that strokes one closed four-corner path inside its bounds. setBorder and setColor
 * store the style and invalidate, and onDraw rebuilds the path from the current size on every
 * pass.
 */
package g3.example.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.max
import kotlin.math.min

/** A parallelogram frame drawn over the photo: its stroke is [percent] of a quarter of the short side. */
class ParallelogramView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /** BORDER_1 leans right, BORDER_2 leans left, BORDER_3 is upright. */
    enum class BorderType(val slant: Float) {
        /**
         * slant is the fraction of the width by which one horizontal edge is shifted right: the
         * top edge for positive values, the bottom edge for negative ones; 0 keeps a rectangle.
         */
        NONE(0f), COLOR(0f), BORDER_1(0.15f), BORDER_2(-0.15f), BORDER_3(0f)
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private val path = Path()
    private var percent = DEFAULT_PERCENT
    private var type = BorderType.BORDER_1
    private var mColor = Color.WHITE

    val color: Int
        get() = mColor

    fun setColor(newColor: Int) {
        mColor = newColor
        invalidate()
    }

    fun setBorder(percent: Int, type: BorderType) {
        this.percent = percent
        this.type = type
        invalidate()
    }

    fun reset() {
        setBorder(DEFAULT_PERCENT, BorderType.BORDER_1)
        setColor(Color.WHITE)
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Example: a 400 × 300 view with percent 20 gives 300 × 20 / 400 = 15 px. A percent of 0,
        // or a view not yet laid out, gives 0, and nothing is drawn.
        val stroke = min(w, h) * percent / 400f
        if (stroke <= 0f) return
        // Corners are inset by half the stroke because a stroke is centred on its path, which
        // keeps the whole line inside the view. With BORDER_1 on that 400 × 300 view, the top edge
        // runs from x 67.5 to 392.5 and the bottom edge from 7.5 to 332.5.
        val i = stroke / 2
        val a = max(type.slant, 0f) * w
        val b = max(-type.slant, 0f) * w
        path.reset()
        path.moveTo(i + a, i)
        path.lineTo(w - i - b, i)
        path.lineTo(w - i - a, h - i)
        path.lineTo(i + b, h - i)
        path.close()
        paint.color = mColor
        paint.strokeWidth = stroke
        canvas.drawPath(path, paint)
    }

    companion object {
        const val DEFAULT_PERCENT = 20
    }
}
