package g3.module.cameraglitch.util

object Utils {
    /** The folder under Pictures that glitch photos are saved in. */
    @JvmField var folderGlitch = "Glitch"

    @JvmStatic
    fun setFolderGlitch(folder: String) {
        folderGlitch = folder
    }
}
