// Stand-in for the on-device person and sky segmentation model, which is not rebuilt here. The
// masks are computed from the photo itself: pixels far in colour from the average of the border are
// the person, pixels near the average colour of the top rows are the sky. A mask is an ARGB bitmap
// of the photo's size, opaque white where the subject is and transparent elsewhere.
package segmentation

import android.graphics.Bitmap
import android.graphics.Color

object Segmentation {
    private const val PERSON_DISTANCE = 60
    private const val SKY_DISTANCE = 50

    /** The person mask, or null when no person stands out from the border. */
    fun personMask(photo: Bitmap): Bitmap? {
        val w = photo.width
        val h = photo.height
        val pixels = IntArray(w * h)
        photo.getPixels(pixels, 0, w, 0, 0, w, h)
        val edge = maxOf(1, minOf(w, h) / 25)
        val border = average(pixels, w) { x, y -> x < edge || y < edge || x >= w - edge || y >= h - edge }
        return mask(pixels, w, h) { distance(it, border) > PERSON_DISTANCE }
    }

    /** The sky mask, or null when nothing matches the colour of the top rows. */
    fun skyMask(photo: Bitmap): Bitmap? {
        val w = photo.width
        val h = photo.height
        val pixels = IntArray(w * h)
        photo.getPixels(pixels, 0, w, 0, 0, w, h)
        val rows = maxOf(1, h / 10)
        val top = average(pixels, w) { _, y -> y < rows }
        return mask(pixels, w, h) { distance(it, top) < SKY_DISTANCE }
    }

    private fun average(pixels: IntArray, w: Int, take: (Int, Int) -> Boolean): Int {
        var r = 0L
        var g = 0L
        var b = 0L
        var n = 0L
        for (i in pixels.indices) {
            if (!take(i % w, i / w)) continue
            val c = pixels[i]
            r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
        }
        return Color.rgb((r / n).toInt(), (g / n).toInt(), (b / n).toInt())
    }

    private fun distance(a: Int, b: Int): Int {
        val dr = Color.red(a) - Color.red(b)
        val dg = Color.green(a) - Color.green(b)
        val db = Color.blue(a) - Color.blue(b)
        return Math.sqrt((dr * dr + dg * dg + db * db).toDouble()).toInt()
    }

    /** Null when under 1 % or over 95 % of the photo matches: no subject found. */
    private fun mask(pixels: IntArray, w: Int, h: Int, isSubject: (Int) -> Boolean): Bitmap? {
        val out = IntArray(pixels.size)
        var count = 0
        for (i in pixels.indices) {
            if (isSubject(pixels[i])) {
                out[i] = Color.WHITE
                count++
            }
        }
        if (count < pixels.size / 100 || count > pixels.size * 95 / 100) return null
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }
}
