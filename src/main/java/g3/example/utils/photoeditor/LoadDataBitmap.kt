/*
 * Synchronous decode: the callback runs on the calling thread before readBitmap returns.
 */
package g3.example.utils.photoeditor

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

class LoadDataBitmap {
    /** Decodes the image file at [path]; [callback] gets null when it cannot be read. */
    fun readBitmap(context: Context, path: String, callback: (Bitmap?) -> Unit) {
        callback(BitmapFactory.decodeFile(path))
    }
}
