/*
 * Turns a photo's pixels into pencil, colour pencil, soft pencil and grey effects, and mixes each
 * one with the photo by a 0..100 value. The pixels are read once, when the object is built. Each
 * effect is computed the first time it is asked for and kept in a map by its type. Later calls
 * with another value only redo the per-pixel mix. Builder is the only way to construct it.
 */
package com.devs.sketchimage

import android.content.Context
import android.graphics.Bitmap
import g3.example.components.blur.BlurBitmap
import kotlin.math.max
import kotlin.math.min

/** Sketch effects computed from the photo's pixels; value 0..100 mixes the photo (0) with the effect (100). */
class SketchImage private constructor(bitmap: Bitmap) {

    class Builder(context: Context, private val bitmap: Bitmap) {
        fun build() = SketchImage(bitmap)
    }

    private val w = bitmap.width
    private val h = bitmap.height
    /**
     * Row-major ARGB pixels with stride w, so pixel (x, y) sits at index y * w + x; every effect
     * array uses the same layout.
     */
    private val origin = IntArray(w * h).also { bitmap.getPixels(it, 0, w, 0, 0, w, h) }
    /**
     * Maps an effect type to its full-strength pixels. The map is never cleared, so each type's
     * array lives as long as this object.
     */
    private val effects = HashMap<Int, IntArray>()

    fun getImageAs(effectType: Int, value: Int): Bitmap {
        val fx = effects.getOrPut(effectType) { effect(effectType) }
        val out = IntArray(origin.size) { i ->
            val o = origin[i]
            val e = fx[i]
            // Alpha always comes from the photo; only the three colour channels are mixed.
            var c = o and ALPHA
            // s takes 0, 8 and 16, which select blue, green and red.
            for (s in 0..16 step 8) {
                val a = o shr s and 255
                // A linear mix a + (e - a) * value / 100 with integer division. For example, a =
                // 100, e = 200 and value = 30 give 130; value 0 keeps the photo and value 100
                // gives the effect.
                c = c or ((a + ((e shr s and 255) - a) * value / 100) shl s)
            }
            c
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    /** Pencil sketch: grey, inverted and blurred, then colour-dodged onto the grey (or the colours); type 0 is the photo. */
    private fun effect(type: Int): IntArray {
        // Type 0 returns the photo's own array, so the mix gives back the photo at any value.
        if (type == 0) return origin
        // Luma with weights of 299, 587 and 114 per thousand; for example, pure red 255 gives 76.
        val grey = IntArray(origin.size) { i ->
            val c = origin[i]
            ((c shr 16 and 255) * 299 + (c shr 8 and 255) * 587 + (c and 255) * 114) / 1000
        }
        if (type == KEY_GRAY) return IntArray(grey.size) { rgb(origin[it], grey[it], grey[it], grey[it]) }
        // Inverted grey with full alpha. Multiplying by 0x010101 copies the one byte into red,
        // green and blue.
        val inverted = Bitmap.createBitmap(IntArray(grey.size) { ALPHA or (255 - grey[it]) * 0x010101 }, w, h, Bitmap.Config.ARGB_8888)
        // The blur radius grows with the shorter side. For example, a 1000 x 800 photo gives 800 /
        // 80 = 10, or 800 / 25 = 32 for soft pencil; the radius is at least 2.
        val radius = max(2, min(w, h) / (if (type == KEY_SOFT_PENCIL) 25 else 80))
        val blurred = IntArray(grey.size)
        BlurBitmap.blurBitmap(inverted, 1f, radius)!!.getPixels(blurred, 0, w, 0, 0, w, h)
        return IntArray(grey.size) { i ->
            val b = blurred[i] and 255
            val o = origin[i]
            if (type == KEY_COLOR_PENCIL) rgb(o, dodge(o shr 16 and 255, b), dodge(o shr 8 and 255, b), dodge(o and 255, b))
            else dodge(grey[i], b).let { rgb(o, it, it, it) }
        }
    }

    /**
     * Colour dodge: the base brightened by the blurred inverse. For example, base 100 with blend
     * 128 gives 100 * 255 / 127 = 200. A blend of 255 would divide by zero, so it returns white
     * instead.
     */
    private fun dodge(base: Int, blend: Int) = if (blend >= 255) 255 else min(255, base * 255 / (255 - blend))

    /**
     * Alpha comes from the top byte of alphaOf; r, g and b must already be in 0..255.
     */
    private fun rgb(alphaOf: Int, r: Int, g: Int, b: Int) = (alphaOf and ALPHA) or (r shl 16) or (g shl 8) or b

    companion object {
        const val KEY_PENCIL = 1
        const val KEY_COLOR_PENCIL = 2
        const val KEY_SOFT_PENCIL = 3
        const val KEY_GRAY = 4
        private const val ALPHA = -0x1000000
    }
}
