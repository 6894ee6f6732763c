/*
 * Callback interface through which a finished crop hands back its Bitmap.
 */
package g3.example.components.crop

import android.graphics.Bitmap

interface OnCropListener {
    fun OnCropComplete(bitmap: Bitmap)
}
