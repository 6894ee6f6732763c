/*
 * Holds the app-wide folder name for camera saves from Android Q on; setFolderName sets it.
 */
package g3.module.module_camera.utils

object AppConstCamera {
    /** The folder under Pictures that camera photos are saved in. */
    @JvmField var folderName = "Camera"

    @JvmStatic
    fun setFolderName(folder: String) {
        folderName = folder
    }
}
