/*
 * Receives the mirror screen's picture on save; the bitmap may be null.
 */
package g3.module.mirror.util

import android.graphics.Bitmap

interface OnSaveBitmap {
    fun onSaveBitmap(bitmap: Bitmap?)
}
