/*
 * Builds the fixed list of effects offered on the sketch screen: the original photo, the four
 * SketchImage effect keys, and four items keyed 10 to 13. Each of those four carries a GPU filter
 * built from a 20-value float array. Every call makes a new list.
 */
package com.devs.sketchimage.data

import com.devs.sketchimage.SketchImage
import com.devs.sketchimage.data.entities.DataSketch
import jp.co.cyberagent.android.gpuimage.GPUImageFilter

class ConfigData {

    /** Item 0 resets to the photo; keys 10-13 carry GPU filters, the others are SketchImage effects. */
    fun getDataToList(): Collection<DataSketch> = arrayListOf(
        DataSketch(0, "Original"),
        DataSketch(SketchImage.KEY_PENCIL, "Pencil"),
        DataSketch(SketchImage.KEY_COLOR_PENCIL, "Color pencil"),
        DataSketch(SketchImage.KEY_SOFT_PENCIL, "Soft pencil"),
        DataSketch(SketchImage.KEY_GRAY, "Gray"),
        DataSketch(10, "Sepia", GPUImageFilter(SEPIA, true)),
        DataSketch(11, "Mono", GPUImageFilter(MONO)),
        DataSketch(12, "Warm", GPUImageFilter(WARM, true)),
        DataSketch(13, "Negative", GPUImageFilter(NEGATIVE))
    )

    companion object {
        private val SEPIA = floatArrayOf(
            .393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f,
            .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f
        )
        // Repeats the weights .299, .587 and .114 three times; these are the same per-thousand
        // weights SketchImage uses for its grey.
        private val MONO = floatArrayOf(
            .299f, .587f, .114f, 0f, 0f, .299f, .587f, .114f, 0f, 0f,
            .299f, .587f, .114f, 0f, 0f, 0f, 0f, 0f, 1f, 0f
        )
        private val WARM = floatArrayOf(
            1.15f, 0f, 0f, 0f, 10f, 0f, 1.05f, 0f, 0f, 0f,
            0f, 0f, .8f, 0f, 0f, 0f, 0f, 0f, 1f, 0f
        )
        private val NEGATIVE = floatArrayOf(
            -1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f,
            0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f
        )
    }
}
