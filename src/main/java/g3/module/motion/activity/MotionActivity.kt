/*
 * Rebuilds the streaked picture from the decoded photo on every direction tap and slider change.
 * The sharp photo is drawn first, then shifted copies with falling alpha.
 */
package g3.module.motion.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import g3.example.R
import g3.module.exposure.ui.EffectActivity

/**
 * Motion effect on the photo at "KEY_MOTION_INTENT": the photo streaked along the chosen direction,
 * as far as the strength slider says. Save returns the written file's path as
 * "INTERNAL_STORAGE_FILE_MOTION".
 */
open class MotionActivity : EffectActivity() {
    private lateinit var photo: Bitmap
    private var direction = 0
    /**
     * Read as a percentage in render; it starts at 30.
     */
    private var strength = 30

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor(R.layout.motion_activity)
        photo = decode(intent.getStringExtra("KEY_MOTION_INTENT")) ?: return finish()
        items(ANGLES.map { ColorDrawable(Color.DKGRAY) }, NAMES) {
            direction = it
            render()
        }
        seek(strength) {
            strength = it
            render()
        }
        render()
    }

    override fun onSave() = done(Intent().putExtra("INTERNAL_STORAGE_FILE_MOTION", write("motion.png")))

    /** The average of copies of the photo shifted step by step along the direction, both ways. */
    private fun render() {
        // Total streak length in pixels. Strength 30 on a 1000x800 photo gives 0.3 × 1000 / 4 =
        // 75, so at angle 0 each of the 8 steps shifts 9.375 pixels.
        val length = strength / 100f * maxOf(photo.width, photo.height) / 4
        val angle = Math.toRadians(ANGLES[direction].toDouble())
        val dx = (Math.cos(angle) * length / STEPS).toFloat()
        val dy = (Math.sin(angle) * length / STEPS).toFloat()
        show(draw(photo.width, photo.height) {
            it.drawBitmap(photo, 0f, 0f, null)
            val paint = Paint(Paint.FILTER_BITMAP_FLAG)
            for (k in 1..STEPS * 2) {
                // Steps alternate sides and grow: k = 1, 2, 3, 4 give -1, 1, -2, 2, up to -8 and 8
                // at k = 15 and 16.
                val step = if (k % 2 == 0) k / 2 else -(k + 1) / 2
                // Farther copies are fainter: alpha is 127 at k = 1, 85 at k = 2 and 15 at k = 16.
                paint.alpha = 255 / (k + 1)
                it.drawBitmap(photo, dx * step, dy * step, paint)
            }
        })
    }

    companion object {
        private const val STEPS = 8
        /**
         * Degrees. Since y grows downward on a Canvas, 45 streaks down-right and 135 down-left,
         * each also the opposite way.
         */
        private val ANGLES = intArrayOf(0, 90, 45, 135)
        private val NAMES = listOf("\u2194", "\u2195", "\u2922", "\u2921")
    }
}
