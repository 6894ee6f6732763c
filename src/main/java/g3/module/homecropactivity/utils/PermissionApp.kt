/*
 * Checks the camera and storage permissions as one group under request code 1000 and reports
 * success only through onGranted.
 */
package g3.module.homecropactivity.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat

/**
 * Asks for the camera and storage permissions; onGranted runs when a request comes back with
 * every permission granted.
 */
class PermissionApp(private val context: Context, private val onGranted: () -> Unit) {
    companion object {
        const val PERMISSION_ALL = 1000
        val PERMISSIONS = arrayOf(
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    fun requestPermission(activity: Activity) {
        // Asks only when at least one permission is missing; when all are already granted, nothing
        // happens and onGranted is not called.
        if (PERMISSIONS.any { ActivityCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }) {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, PERMISSION_ALL)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, grantResults: IntArray) {
        // An empty grantResults, as from a cancelled request, or any single denial leaves
        // onGranted uncalled.
        if (requestCode == PERMISSION_ALL && grantResults.isNotEmpty() &&
            grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            onGranted()
        }
    }
}
