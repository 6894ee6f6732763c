// Stand-in for the GPU renderer's image filter (the renderer is not rebuilt here): a colour matrix,
// mixed with the identity by [mix] (0..1), that [GPUImageView] applies on the CPU. No matrix
// leaves the image as it is; [adjustable] says whether a strength bar may change [mix].
package jp.co.cyberagent.android.gpuimage

import android.graphics.ColorMatrix

class GPUImageFilter(private val matrix: FloatArray? = null, val adjustable: Boolean = false) {
    var mix = 1f

    fun colorMatrix(): ColorMatrix {
        val m = matrix ?: return ColorMatrix()
        val id = ColorMatrix().array
        return ColorMatrix(FloatArray(20) { id[it] + (m[it] - id[it]) * mix })
    }
}
