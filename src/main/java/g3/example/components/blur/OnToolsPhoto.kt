/*
 * Callbacks from the blur tool bar: border choice, border size, blur level.
 */
package g3.example.components.blur

import g3.example.custom.ParallelogramView
import g3.example.enums.BlurLevel

interface OnToolsPhoto {
    fun OnBorderClick(type: ParallelogramView.BorderType)
    fun OnSeekBarChange(progress: Int)
    fun OnBlur(blurLevel: BlurLevel)
}
