/*
 * Prepares the temporary photo folder from AppConst paths; any exception is swallowed, so callers
 * get no sign of failure.
 */
package g3.example.components

import android.content.Context
import g3.example.AppConst
import java.io.File

object MyFile {
    /** Creates the temporary photo folder with its .nomedia marker, so media scans skip it. */
    @JvmStatic
    fun init(context: Context) {
        try {
            File(AppConst.TEMP_PHOTO).mkdirs()
            File(AppConst.HIDE_FOLDER_TEMP_PHOTO).createNewFile()
        } catch (ignored: Exception) {
        }
    }
}
