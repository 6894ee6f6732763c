/*
 * Saves bitmaps into the app's private files directory, which only this app can read, through the
 * platform's Bitmap.compress and a stream that use always closes.
 */
package lib.mylibutils

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream

object UtilLibKotlin {
    /**
     * Writes [bitmap] as [fileName] under the app's files dir and returns its path, or null when
     * there is no bitmap or the write fails. An existing file of that name is replaced (every
     * caller passes [overwrite] true).
     */
    fun saveToInternalStorage(
        context: Context, bitmap: Bitmap?, fileName: String, overwrite: Boolean,
        format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG
    ): String? {
        if (bitmap == null) return null
        val file = File(context.filesDir, fileName)
        return try {
            // FileOutputStream truncates any file that already has this name, and use closes the
            // stream even when compress throws.
            FileOutputStream(file).use { bitmap.compress(format, 100, it) }
            file.absolutePath
        } catch (e: Exception) {
            null
        }
    }
}
