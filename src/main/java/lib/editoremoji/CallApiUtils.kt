/*
 * Finds the two neon layers, ties the front layer to the back one and shows a chosen spiral in
 * both at the same place and size.
 */
package lib.editoremoji

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Rect

/**
 * The neon spirals of the editor, shown on a [w] x [h] stage: a whole shape behind the person and
 * its lower half in front, so that it winds around them.
 */
class CallApiUtils(private val activity: SpiralEditorActivity, private val w: Int, private val h: Int) {
    val spirals = intArrayOf(R.drawable.spiral_neon_1, R.drawable.spiral_neon_2, R.drawable.spiral_neon_3, R.drawable.spiral_neon_4)
    private val back = activity.findViewById<ZoomImageView>(R.id.layerNeonBackend)
    private val front = activity.findViewById<ZoomImageView>(R.id.layerNeonFrontend)

    init {
        // Moving the front layer carries the back one with it, so both parts of the spiral stay
        // aligned.
        front.follower = back
    }

    fun showSpiral(index: Int) {
        val shape = BitmapFactory.decodeResource(activity.resources, spirals[index])
        // Same size as the shape, so both layers can share one matrix; only the lower half is
        // copied and the rest stays transparent. For a 400x600 shape that is rows 300 to 600.
        val half = Bitmap.createBitmap(shape.width, shape.height, Bitmap.Config.ARGB_8888)
        val lower = Rect(0, shape.height / 2, shape.width, shape.height)
        Canvas(half).drawBitmap(shape, lower, lower, null)
        back.show(shape, w, h, 0.8f)
        front.show(half, w, h, 0.8f)
    }

    fun noneSpiral() {
        back.setImageDrawable(null)
        front.setImageDrawable(null)
    }
}
