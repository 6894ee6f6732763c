/*
 * Maps between view and bitmap coordinates with scale, left0 and top0 computed in onDraw;
 * onTouchEvent divides by the same values, so touches use the layout from the last draw. A down
 * event picks a corner within reach and fixes the opposite corner as anchor, or starts a move if
 * it lands inside the window; move events then offset or rebuild cropRect. getCroppedImage cuts
 * the window out of the bitmap and masks it to an oval when oval is set.
 */
package g3.example.components.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View

/**
 * Shows a bitmap fitted in the view with a crop window over it. The window (cropRect, in bitmap
 * pixels) moves when dragged inside and resizes when a corner is dragged; a fixed aspect ratio is
 * kept while resizing. An oval window crops an oval with transparent corners.
 */
class CropImageView(context: Context) : View(context) {
    var bitmap: Bitmap? = null
        private set
    val cropRect = RectF()
    var oval = false
    var fixAspectRatio = false
        private set
    var aspectRatio = 1f
        private set
    var onCropListener: OnCropListener? = null

    /**
     * Smallest width or height, in bitmap pixels, that a corner drag can leave.
     */
    private val minSize = 16f
    private val matrix = Matrix()
    private val dim = Paint().apply { color = 0x99000000.toInt() }
    private val line = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = 3f }
    private var scale = 1f
    private var left0 = 0f
    private var top0 = 0f
    /**
     * The fixed corner while resizing; -1 means no corner was grabbed.
     */
    private var anchorX = -1f
    private var anchorY = -1f
    private var moving = false
    private var lastX = 0f
    private var lastY = 0f

    fun setImageBitmap(b: Bitmap) {
        bitmap = b
        resetCropRect()
    }

    /** The window covers the largest part of the bitmap that the ratio allows, centred. */
    fun resetCropRect() {
        val b = bitmap ?: return
        var w = b.width.toFloat()
        var h = b.height.toFloat()
        if (fixAspectRatio) {
            // Example: a 400 x 300 bitmap with ratio 1 gives 300 x 300, so the window runs from
            // 50,0 to 350,300.
            if (w / h > aspectRatio) w = h * aspectRatio else h = w / aspectRatio
        }
        cropRect.set((b.width - w) / 2, (b.height - h) / 2, (b.width + w) / 2, (b.height + h) / 2)
        invalidate()
    }

    fun setAspectRatio(fixed: Boolean, ratioX: Int, ratioY: Int) {
        fixAspectRatio = fixed
        aspectRatio = ratioX.toFloat() / ratioY
        resetCropRect()
    }

    fun getCroppedImage(): Bitmap {
        val b = bitmap!!
        val r = Rect()
        cropRect.round(r)
        r.intersect(0, 0, b.width, b.height)
        // The rounded window is clipped to the bitmap and kept at least 1 x 1 before cutting.
        val cut = Bitmap.createBitmap(b, r.left, r.top, r.width().coerceAtLeast(1), r.height().coerceAtLeast(1))
        if (!oval) return cut
        val out = Bitmap.createBitmap(cut.width, cut.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        canvas.drawOval(RectF(0f, 0f, cut.width.toFloat(), cut.height.toFloat()), p)
        // SRC_IN keeps the bitmap only where the oval was drawn, so the corners stay transparent.
        p.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(cut, 0f, 0f, p)
        return out
    }

    /** The crop runs from the message queue and is delivered to onCropListener. */
    fun getCroppedImageAsync() {
        post { if (bitmap != null) onCropListener?.OnCropComplete(getCroppedImage()) }
    }

    override fun onDraw(canvas: Canvas) {
        val b = bitmap ?: return
        // Example: a 2000 x 1000 bitmap in a 1000 x 800 view gives scale 0.5, left0 0 and top0
        // 150.
        scale = minOf(width.toFloat() / b.width, height.toFloat() / b.height)
        left0 = (width - b.width * scale) / 2
        top0 = (height - b.height * scale) / 2
        matrix.setScale(scale, scale)
        matrix.postTranslate(left0, top0)
        canvas.drawBitmap(b, matrix, null)
        val r = RectF()
        matrix.mapRect(r, cropRect)
        val path = Path()
        path.fillType = Path.FillType.EVEN_ODD
        // Even-odd filling, with the shown bitmap as the outer shape and the window as the inner
        // one, dims only the image outside the window.
        path.addRect(left0, top0, width - left0, height - top0, Path.Direction.CW)
        if (oval) path.addOval(r, Path.Direction.CW) else path.addRect(r, Path.Direction.CW)
        canvas.drawPath(path, dim)
        canvas.drawRect(r, line)
        if (oval) canvas.drawOval(r, line)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val b = bitmap ?: return false
        val x = (event.x - left0) / scale
        val y = (event.y - top0) / scale
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // 48 view pixels measured in bitmap pixels; at scale 0.5 a corner is grabbed
                // within 96.
                val touch = 48 / scale
                anchorX = -1f
                moving = false
                for (cx in floatArrayOf(cropRect.left, cropRect.right)) for (cy in floatArrayOf(cropRect.top, cropRect.bottom)) {
                    if (Math.abs(x - cx) < touch && Math.abs(y - cy) < touch) {
                        // The anchor is the opposite corner: for the top-left corner it becomes
                        // right,bottom. If several corners are in reach, the last one checked
                        // wins.
                        anchorX = cropRect.left + cropRect.right - cx
                        anchorY = cropRect.top + cropRect.bottom - cy
                    }
                }
                if (anchorX < 0) moving = cropRect.contains(x, y)
            }
            MotionEvent.ACTION_MOVE -> {
                if (moving) {
                    // The step is clamped so the window stops at the bitmap's edges instead of
                    // going past them.
                    val dx = (x - lastX).coerceIn(-cropRect.left, b.width - cropRect.right)
                    val dy = (y - lastY).coerceIn(-cropRect.top, b.height - cropRect.bottom)
                    cropRect.offset(dx, dy)
                } else if (anchorX >= 0) {
                    resizeTo(x.coerceIn(0f, b.width.toFloat()), y.coerceIn(0f, b.height.toFloat()), b)
                }
                invalidate()
            }
        }
        // Recorded on every event, so each move is measured from the previous event's point.
        lastX = x
        lastY = y
        return true
    }

    private fun resizeTo(x: Float, y: Float, b: Bitmap) {
        var w = Math.abs(x - anchorX).coerceAtLeast(minSize)
        var h = Math.abs(y - anchorY).coerceAtLeast(minSize)
        if (fixAspectRatio) {
            // With a fixed ratio the height follows the width; if that would cross the top or
            // bottom of the bitmap, the height is capped there and the width recomputed.
            h = w / aspectRatio
            val maxH = if (y < anchorY) anchorY else b.height - anchorY
            if (h > maxH) {
                h = maxH
                w = h * aspectRatio
            }
        }
        // The window is built on whichever side of the anchor the finger is, so dragging past the
        // anchor flips it.
        val l = if (x < anchorX) anchorX - w else anchorX
        val t = if (y < anchorY) anchorY - h else anchorY
        cropRect.set(l, t, l + w, t + h)
    }
}
