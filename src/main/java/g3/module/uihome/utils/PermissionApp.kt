/*
 * Requests storage and camera permissions and runs a callback once all of them are granted.
 * requestPermission asks only when a permission is missing, under request code PERMISSION_ALL. The
 * host activity must forward its result to onRequestPermissionsResult, which calls
 * permissionSuccessMenu only when no permission was denied.
 */
package g3.module.uihome.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

class PermissionApp(private var permissionSuccessMenu: () -> Unit) {

    companion object {
        const val PERMISSION_ALL = 1000
        val PERMISSIONS = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
        )

        /**
         * Shared by every instance; it is set when a denial comes with no rationale to show.
         */
        var mIsDoNotShowClicked = false
    }

    private var mIsNotGranted = false

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String?>, grantResults: IntArray, context: Context){
        when (requestCode) {
            PERMISSION_ALL -> {
                mIsNotGranted = false
                // grantResults is read at the same index as permissions. An empty result records
                // no denial, so the callback still runs.
                for ((index, permission) in permissions.withIndex()) {
                    if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                        mIsNotGranted = true
                        // The context must be an Activity, or the cast throws.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(context as Activity, permission!!)) {
                            mIsDoNotShowClicked = true
                        }
                    }
                }
                if (!mIsNotGranted) {
                    //permission success
                    permissionSuccessMenu()
                }
            }
        }
    }

    fun requestPermission(context: Context){
        if (!this.hasPermissions(context, *PERMISSIONS)) {
            ActivityCompat.requestPermissions(context as Activity, UtilView.PERMISSIONS,
                PERMISSION_ALL
            )
        }
    }

    fun hasPermissions(context: Context?, vararg permissions: String): Boolean =
        context == null || permissions.all {
            ActivityCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
