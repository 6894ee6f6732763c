package g3.module.brush

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.MotionEvent
import g3.example.R
import g3.module.exposure.ui.EffectActivity
import g3.module.pichmanwithhuawei.util.UtilView

/**
 * Brush: strokes painted with a finger on the photo, in the chosen colour and the size of the
 * slider; undo takes the last stroke away. Save returns the written image's Uri as the result's
 * data (request 10101).
 */
class BrushActivity : EffectActivity() {
    private lateinit var photo: Bitmap
    private val strokes = ArrayList<Pair<Path, Paint>>()
    private var color = COLORS[0]
    private var size = 20
    private var last = floatArrayOf(0f, 0f)

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor()
        photo = decode(intent.getStringExtra(PATH)) ?: return finish()
        items(COLORS.map { ColorDrawable(it) }, emptyList()) { color = COLORS[it] }
        seek(size) { size = maxOf(1, it) }
        action(R.string.brush_undo) {
            if (strokes.isNotEmpty()) strokes.removeAt(strokes.size - 1)
            render()
        }
        image.setOnTouchListener { view, event ->
            val point = floatArrayOf(event.x - view.paddingLeft, event.y - view.paddingTop)
            Matrix().also { image.imageMatrix.invert(it) }.mapPoints(point)
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    strokes += Path().apply { moveTo(point[0], point[1]) } to Paint(Paint.ANTI_ALIAS_FLAG).apply {
                        color = this@BrushActivity.color
                        style = Paint.Style.STROKE
                        strokeCap = Paint.Cap.ROUND
                        strokeJoin = Paint.Join.ROUND
                        strokeWidth = size * maxOf(photo.width, photo.height) / 400f
                    }
                    last = point
                    line(point)
                }
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> if (strokes.isNotEmpty()) {
                    strokes.last().first.lineTo(point[0], point[1])
                    line(point)
                }
            }
            true
        }
        render()
    }

    private fun line(point: FloatArray) {
        Canvas(result).drawLine(last[0], last[1], point[0], point[1], strokes.last().second)
        last = point
        image.invalidate()
    }

    private fun render() = show(draw(photo.width, photo.height) {
        it.drawBitmap(photo, 0f, 0f, null)
        for ((path, paint) in strokes) it.drawPath(path, paint)
    })

    override fun onSave() = done(Intent().setData(UtilView.save(this, result, "brush.png")))

    companion object {
        private const val PATH = "BRUSH_PATH"
        private val COLORS = intArrayOf(Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE, Color.WHITE, Color.BLACK)

        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            activity.startActivityForResult(Intent(activity, BrushActivity::class.java).putExtra(PATH, path), 10101)
        }
    }
}
