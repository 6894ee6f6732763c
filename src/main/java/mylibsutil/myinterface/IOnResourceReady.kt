/*
 * Callbacks for ExtraUtils.downloadImage, one for each of the three outcomes of a Glide bitmap
 * target.
 */
package mylibsutil.myinterface

import android.graphics.Bitmap

interface IOnResourceReady {
    fun OnResourceReady(bitmap: Bitmap)
    fun onLoadFailed()
    fun onLoadCleared()
}
