// Stand-in for the GPU renderer's image view (the renderer is not rebuilt here): it draws the image
// through the filter's colour matrix with the CPU canvas, and capture() returns that at full size.
package jp.co.cyberagent.android.gpuimage

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

class GPUImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var image: Bitmap? = null
    private var filter = GPUImageFilter()
    private var ratio = 0f

    fun setImage(bitmap: Bitmap?) {
        image = bitmap
        requestRender()
    }

    fun setFilter(filter: GPUImageFilter) {
        this.filter = filter
        requestRender()
    }

    fun setRatio(ratio: Float) {
        this.ratio = ratio
        requestLayout()
    }

    fun requestRender() = invalidate()

    /**
     * Works on any thread, unlike GPUImage's view, whose capture throws when called from the UI
     * thread.
     */
    fun capture(): Bitmap {
        val src = image ?: return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        val out = Bitmap.createBitmap(src.width, src.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(src, 0f, 0f, paint())
        return out
    }

    private fun paint() = Paint(Paint.FILTER_BITMAP_FLAG).apply { colorFilter = ColorMatrixColorFilter(filter.colorMatrix()) }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (ratio > 0f) setMeasuredDimension(measuredWidth, (measuredWidth / ratio).toInt())
    }

    override fun onDraw(canvas: Canvas) {
        image?.let { canvas.drawBitmap(it, null, Rect(0, 0, width, height), paint()) }
    }
}
