/*
 * Blurs a bitmap by scaling it down, running separable box blurs on its packed ARGB ints, then
 * scaling it back. blurBitmap reads the pixels into one array and alternates pass between that
 * array and a scratch array, horizontal then vertical, so each round ends with the result back in
 * px.
 */
package g3.example.components.blur

import android.graphics.Bitmap
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

object BlurBitmap {

    /**
     * Blurs the pixels [radius] pixels wide, worked at [scale] of the size (1 = full size) and
     * returned at the input's size. Null in, null out; radius 0 gives a plain copy.
     */
    @JvmStatic
    fun blurBitmap(bitmap: Bitmap?, scale: Float, radius: Int): Bitmap? {
        if (bitmap == null) return null
        val w = max(1, (bitmap.width * scale).roundToInt())
        val h = max(1, (bitmap.height * scale).roundToInt())
        val src = Bitmap.createScaledBitmap(bitmap, w, h, true)
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        // The box half-width shrinks with the scale: radius 20 at scale 0.5 gives r = 5, an
        // 11-pixel window.
        val r = (radius * scale / 2).roundToInt()
        if (r > 0) {
            val tmp = IntArray(px.size)
            // Two box passes each way approximate a Gaussian of about the given radius.
            repeat(2) {
                pass(px, tmp, w, h, r, true)
                pass(tmp, px, w, h, r, false)
            }
        }
        val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        out.setPixels(px, 0, w, 0, 0, w, h)
        // At scale 1 the worked bitmap already has the input's size and is returned without
        // another resize.
        return if (w == bitmap.width && h == bitmap.height) out
        else Bitmap.createScaledBitmap(out, bitmap.width, bitmap.height, true)
    }

    /**
     * Takes a running mean along each row (horizontal) or column, indexing with step 1 or w; each
     * channel is summed on its own and divided by 2r+1, and positions past either end read the
     * edge pixel.
     */
    private fun pass(src: IntArray, dst: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val n = if (horizontal) w else h
        val step = if (horizontal) 1 else w
        val div = 2 * r + 1
        for (line in 0 until (if (horizontal) h else w)) {
            val start = if (horizontal) line * w else line
            var a = 0
            var red = 0
            var g = 0
            var b = 0
            for (i in -r..r) {
                val c = src[start + i.coerceIn(0, n - 1) * step]
                a += c ushr 24; red += c shr 16 and 255; g += c shr 8 and 255; b += c and 255
            }
            for (i in 0 until n) {
                // Writes the mean for i, then slides the window: it drops the pixel at i - r and
                // adds the one at i + r + 1, both clamped to the line, so each step costs the
                // same.
                dst[start + i * step] = (a / div shl 24) or (red / div shl 16) or (g / div shl 8) or (b / div)
                val o = src[start + max(i - r, 0) * step]
                val c = src[start + min(i + r + 1, n - 1) * step]
                a += (c ushr 24) - (o ushr 24)
                red += (c shr 16 and 255) - (o shr 16 and 255)
                g += (c shr 8 and 255) - (o shr 8 and 255)
                b += (c and 255) - (o and 255)
            }
        }
    }
}
