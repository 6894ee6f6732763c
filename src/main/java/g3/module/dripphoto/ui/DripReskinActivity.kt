package g3.module.dripphoto.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.module.pichmanwithhuawei.util.UtilView

/**
 * Puts the cut-out person at "PATH" over a plain background with paint drips running down from
 * the person's lower edge. Each style in the list is a drip colour on a background colour.
 */
class DripReskinActivity : AppCompatActivity() {
    private lateinit var cutOut: Bitmap
    private lateinit var result: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.effect_editor)
        cutOut = UtilView.decode(intent.getStringExtra("PATH")) ?: return finish()
        findViewById<View>(R.id.effectBack).setOnClickListener { finish() }
        findViewById<View>(R.id.effectSave).setOnClickListener {
            setResult(RESULT_OK, Intent().setData(UtilView.save(this, result, "drip.png")))
            finish()
        }
        val items = findViewById<LinearLayout>(R.id.effectItems)
        for (style in STYLES) {
            UtilView.addItem(items, ColorDrawable(style[0]), "") { apply(it) }
        }
        apply(0)
    }

    private fun apply(position: Int) {
        result = drip(cutOut, STYLES[position][0], STYLES[position][1])
        findViewById<ImageView>(R.id.effectImage).setImageBitmap(result)
    }

    companion object {
        private val STYLES = arrayOf(
            intArrayOf(0xFFE53935.toInt(), Color.WHITE),
            intArrayOf(Color.BLACK, 0xFFFFEB3B.toInt()),
            intArrayOf(0xFF1E88E5.toInt(), 0xFFF8BBD0.toInt()),
            intArrayOf(0xFF43A047.toInt(), Color.BLACK)
        )

        @JvmStatic
        fun startActivity(path: String, activity: Activity, type: String) {
            val intent = Intent(activity, DripReskinActivity::class.java)
            intent.putExtra("PATH", path)
            activity.startActivityForResult(intent, 1000)
        }

        /**
         * Every few columns a drip starts at the lowest opaque pixel of [cutOut] and runs down a
         * varying length; the person is drawn over the drips.
         */
        fun drip(cutOut: Bitmap, dripColor: Int, background: Int): Bitmap {
            val w = cutOut.width
            val h = cutOut.height
            val pixels = IntArray(w * h)
            cutOut.getPixels(pixels, 0, w, 0, 0, w, h)
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(out)
            canvas.drawColor(background)
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = dripColor }
            val step = maxOf(4, w / 24)
            for (x in step / 2 until w step step) {
                var y = h - 1
                while (y >= 0 && Color.alpha(pixels[y * w + x]) == 0) y--
                if (y < 0) continue
                val end = y + (h - y) * (1 + (x / step) % 3) / 4f
                val r = step / 3f
                canvas.drawRoundRect(x - r, y - 2 * r, x + r, end, r, r, paint)
                canvas.drawCircle(x.toFloat(), end, r * 1.5f, paint)
            }
            canvas.drawBitmap(cutOut, 0f, 0f, null)
            return out
        }
    }
}
