/*
 * Tests MainCameraGlitchActivity opened from the menu with CAMERA granted. It captures once with
 * filter 1 and once with filter 2 into the public Pictures/FOLDER_SAVE_PHOTO folder and reads each
 * new file back. It checks each glitch by where the subject's edge falls on given rows. Then the
 * gallery button must start PhotoGalleryActivity.
 */
package g3.example.activity

import android.Manifest
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.view.View
import android.widget.LinearLayout
import g3.example.AppConst
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs.open
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainCameraGlitchActivityTest {
    /**
     * Returns the first x on row y whose pixel has red above 180 and green below 110; for example,
     * (200, 80, 0) qualifies; first throws NoSuchElementException if no pixel in the row matches.
     */
    private fun edge(photo: Bitmap, y: Int) = (0 until photo.width).first {
        Color.red(photo.getPixel(it, y)) > 180 && Color.green(photo.getPixel(it, y)) < 110
    }

    @Test
    fun capturesWithTwoFiltersIntoMyPhotosAndOpensTheGallery() {
        // The trampoline runs io work at once on the calling thread, so each capture's file exists
        // when performClick returns; reset at the end puts the default back.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        shadowOf(menu.application).grantPermissions(Manifest.permission.CAMERA)
        menu.onHomeHdPhotoListener!!.onCameraGlitch()
        val glitch = open(menu, MainCameraGlitchActivity::class.java)
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConst.FOLDER_SAVE_PHOTO)
        val photos = (1..2).map { i ->
            glitch.findViewById<LinearLayout>(R.id.glitchFilters).getChildAt(i).performClick()
            glitch.findViewById<View>(R.id.glitchCapture).performClick()
            // Each capture adds exactly one file, so the folder holds i files after capture i.
            assertEquals(i, folder.list()!!.size)
            // The newest capture is picked as the greatest file name, which depends on names
            // sorting in capture order.
            BitmapFactory.decodeFile(folder.listFiles()!!.maxByOrNull { it.name }!!.path)
        }
        // RGB shift: blue at the left edge comes from the sky
        val rgb = photos[0]
        assertTrue(Color.blue(rgb.getPixel(edge(rgb, 236) + 2, 236)) > 150)
        // scan lines: rows 240-245 slide 14 pixels
        val scan = photos[1]
        // If the edge on row 236 is at x 100, the edge on row 242 must be at 86, give or take 2.
        assertEquals((edge(scan, 236) - 14).toDouble(), edge(scan, 242).toDouble(), 2.0)
        glitch.findViewById<View>(R.id.glitchGallery).performClick()
        waitFor { shadowOf(glitch).nextStartedActivity?.component?.className == PhotoGalleryActivity::class.java.name }
        RxJavaPlugins.reset()
    }
}
