package g3.module.cameraglitch.util

import android.graphics.Bitmap
import android.graphics.Color
import g3.example.R

object Utils {
    /** The folder under Pictures that glitch photos are saved in. */
    @JvmField var folderGlitch = "Glitch"

    /** The glitch filters: name, RGB channel shift and scan-line offset, in pixels. */
    val filters = listOf(Triple(R.string.glitch_normal, 0, 0), Triple(R.string.glitch_rgb, 10, 0),
        Triple(R.string.glitch_scan, 0, 24), Triple(R.string.glitch_vhs, 6, 12))

    @JvmStatic
    fun setFolderGlitch(folder: String) {
        folderGlitch = folder
    }

    /**
     * Red is taken [shift] pixels to the right and blue [shift] to the left; every third band of
     * [BAND] rows slides sideways by up to [lines] pixels.
     */
    fun glitch(src: Bitmap, shift: Int, lines: Int): Bitmap {
        val w = src.width
        val h = src.height
        val px = IntArray(w * h)
        src.getPixels(px, 0, w, 0, 0, w, h)
        val out = IntArray(w * h)
        for (y in 0 until h) {
            val band = y / BAND
            val offset = if (lines > 0 && band % 3 == 1) band * 37 % (2 * lines + 1) - lines else 0
            val row = y * w
            for (x in 0 until w) {
                val from = x - offset
                out[row + x] = Color.rgb(Color.red(px[row + (from + shift).coerceIn(0, w - 1)]),
                    Color.green(px[row + from.coerceIn(0, w - 1)]), Color.blue(px[row + (from - shift).coerceIn(0, w - 1)]))
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    private const val BAND = 6
}
