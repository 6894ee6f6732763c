/*
 * Tests CropActivity on a blank 320×240 PNG written into filesDir. It checks the labels of the
 * ratio list and the crop shape they lock, then the oval crop through the storage permission to
 * the returned file. Both tests must call open() first, because cropRect reads the CropFragment
 * that open waits for.
 */
package g3.example.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import g3.example.R
import g3.example.components.crop.CropFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CropActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val write = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * Advances the paused main looper by 100 ms so that posted and delayed work runs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /**
     * Passes the PNG's Uri under BUNDLE_KEY_URI_CROP, then polls up to 50 rounds of idle plus a 20
     * ms real sleep until the ratio list has children and a fragment sits in frameCrop; if that
     * never happens it returns anyway and the asserts fail later.
     */
    private fun open(): CropActivity {
        val src = File(app.filesDir, "crop.png")
        src.outputStream().use { Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(app, CropActivity::class.java).putExtra(CropActivity.BUNDLE_KEY_URI_CROP, Uri.fromFile(src))
        val crop = Robolectric.buildActivity(CropActivity::class.java, intent).setup().get()
        val list = crop.findViewById<LinearLayout>(R.id.listRatio)
        for (i in 0 until 50) {
            idle()
            if (list.childCount > 0 && crop.supportFragmentManager.findFragmentById(R.id.frameCrop) != null) break
            Thread.sleep(20)
        }
        idle()
        return crop
    }

    private fun cropRect(crop: CropActivity) =
        (crop.supportFragmentManager.findFragmentById(R.id.frameCrop) as CropFragment).getCropView()!!.cropRect

    @Test
    fun ratioRowsShowTheirLabelAndLockTheCrop() {
        val crop = open()
        // The first child of listRatio is a row holding every ratio item.
        val rows = crop.findViewById<LinearLayout>(R.id.listRatio).getChildAt(0) as LinearLayout
        assertEquals(13, rows.childCount)
        val labels = (0 until rows.childCount).map { rows.getChildAt(it).findViewById<TextView>(R.id.nameRatio).text.toString() }
        assertEquals("1 : 1", labels[0])
        assertEquals("16 : 9", labels[11])
        // Before any ratio is tapped, the crop follows the picture's own shape, 320 / 240 ≈ 1.33,
        // within 0.01.
        assertEquals(320f / 240, cropRect(crop).width() / cropRect(crop).height(), 0.01f)

        rows.getChildAt(11).performClick()
        idle()
        assertEquals(16f / 9, cropRect(crop).width() / cropRect(crop).height(), 0.01f)
    }

    @Test
    fun ovalCropAsksForStorageOnceDeniedThenReturnsTheCroppedFile() {
        val crop = open()
        crop.findViewById<View>(R.id.cropOval).performClick()
        idle()
        // The oval crop forces a square, with width and height within half a pixel of each other.
        assertEquals(cropRect(crop).width(), cropRect(crop).height(), 0.5f)

        // With the rationale flag set, the apply tap must still request WRITE_EXTERNAL_STORAGE.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(write, true)
        crop.findViewById<View>(R.id.cropApply).performClick()
        idle()
        assertEquals(write, shadowOf(crop).lastRequestedPermission.requestedPermissions[0])
        // Request code 101 is the one the activity answers; a denial shows the
        // message_permission_denied dialog.
        crop.onRequestPermissionsResult(101, arrayOf(write), intArrayOf(PackageManager.PERMISSION_DENIED))
        val deny = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(app.getString(R.string.message_permission_denied), shadowOf(deny).message)

        // The grant comes before the dialog's positive button, so the second request the test
        // answers with GRANTED goes on to save.
        shadowOf(app).grantPermissions(write)
        deny.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        crop.onRequestPermissionsResult(101, arrayOf(write), intArrayOf(PackageManager.PERMISSION_GRANTED))
        idle()
        assertTrue(crop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        val out = BitmapFactory.decodeFile(shadowOf(crop).resultIntent.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP"))
        // A square crop of a 320×240 picture is bounded by the height, so the file is 240×240.
        assertEquals(240, out.width)
        assertEquals(240, out.height)
    }
}
