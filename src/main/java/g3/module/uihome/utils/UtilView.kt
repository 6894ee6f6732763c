package g3.module.uihome.utils

import android.Manifest

object UtilView {
    /** What the home screen asks for before it opens a feature. */
    @JvmField
    val PERMISSIONS = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
}
