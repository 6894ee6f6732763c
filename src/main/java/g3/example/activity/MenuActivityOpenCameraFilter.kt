/*
 * A no-argument callback that starts MainCameraActivity from MenuActivity with a name, an
 * extension and a folder for saving. The folder is AppConst.PATH_FILE_SAVE_PHOTO, the same one
 * PhotoEditorActivity writes to when isAtLeastQ is false.
 */
package g3.example.activity

import android.content.Intent

import g3.example.AppConst

class MenuActivityOpenCameraFilter(private val activity: MenuActivity) : (() -> Unit) {
    override fun invoke() {
        // Clears sticker data before the camera screen starts. Photos save under the name image
        // with .jpg format.
        MainCameraActivity.clearDataSticker()
        val intent = Intent(activity, MainCameraActivity::class.java)
        intent.putExtra("NAME_PHOTO_SAVE", "image")
        intent.putExtra("FORMAT_FILE_SAVE", ".jpg")
        intent.putExtra("PATH_FILE_SAVE_PHOTO", AppConst.PATH_FILE_SAVE_PHOTO)
        activity.startActivity(intent)
    }
}
