/*
 * Two save paths for edited bitmaps: saveInternal writes an app-private JPEG and returns its path,
 * while saveExternal writes to the shared Pictures folder through MediaStore. Both report the
 * saved path to the constructor's callback before anything else receives it.
 */
package g3.example.utils.photoeditor

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import lib.mylibutils.UtilLibKotlin
import java.io.File
import java.io.FileOutputStream

/** Saves editor results; [callback] receives the path of each file saved. */
class FileUtilsEditor(private val context: Context, private val callback: (String) -> Unit) {
    val isAtLeastQ: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    /** Writes [bitmap] as a JPEG under the app's files dir and returns its path. */
    fun saveInternal(bitmap: Bitmap): String {
        // The timestamp name gives each save its own file. The !! throws if the library returns no
        // path, and in that case callback is not called.
        val path = UtilLibKotlin.saveToInternalStorage(context, bitmap, "${System.currentTimeMillis()}.jpg", true)!!
        callback(path)
        return path
    }

    /**
     * Writes [bitmap] into the shared Pictures/[folder] through MediaStore and hands the saved
     * file's path to [onSaved]; nothing follows when the write fails.
     */
    fun saveExternal(bitmap: Bitmap, fileName: String, extension: String, mimeType: String, folder: String, onSaved: (String?) -> Unit) {
        val name = fileName + extension
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val file = File(dir, "$folder/$name")
        // Only the exact string image/png selects PNG; any other type, such as image/webp, is
        // written as JPEG. Quality 100 has no effect on PNG, which is lossless.
        val format = if (mimeType == "image/png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        try {
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType)
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + folder)
            val resolver = context.contentResolver
            // RELATIVE_PATH is honoured from Android 10 onward. A null insert or a null stream
            // skips this write, which leaves the direct write below.
            resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)?.let { uri ->
                resolver.openOutputStream(uri)?.use { bitmap.compress(format, 100, it) }
            }
            // Where no media provider placed the file (a host without one), it is written directly.
            if (!file.exists()) {
                file.parentFile?.mkdirs()
                FileOutputStream(file).use { bitmap.compress(format, 100, it) }
            }
        } catch (e: Exception) {
            // Any failure returns quietly, and neither callback nor onSaved runs.
            return
        }
        // The reported path is the file path built above, not the MediaStore uri.
        callback(file.absolutePath)
        onSaved(file.absolutePath)
    }
}
