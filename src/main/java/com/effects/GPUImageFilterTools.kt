/*
 * Maps a 0..100 slider to a filter's mix, so 50 gives 0.5. A filter that is not adjustable is left
 * unchanged.
 */
package com.effects

import jp.co.cyberagent.android.gpuimage.GPUImageFilter

object GPUImageFilterTools {

    /** Sets an adjustable filter's strength from a 0..100 bar. */
    class FilterAdjuster(private val filter: GPUImageFilter) {
        fun canAdjust(): Boolean = filter.adjustable

        fun adjust(percentage: Int) {
            if (canAdjust()) filter.mix = percentage / 100f
        }
    }
}
