/*
 * Checks that the gallery lists saved photos newest first and opens them on the saved screen. Two
 * JPEGs are written with modification times 1,000,000 and 2,000,000 ms, and a third is saved
 * through FileUtilsEditor.saveExternal, whose callback appends its path. Newest first gives order
 * saved[2], image2, image1.
 */
package g3.example.activity

import android.graphics.Bitmap
import android.os.Environment
import androidx.recyclerview.widget.RecyclerView
import g3.example.AppConst
import g3.example.R
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import mylibsutil.util.SharePrefUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoGalleryActivityTest {

    private fun photo() = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)

    @Test
    fun listsTheSavedPhotosNewestFirstAndOpensThemOnTheSavedScreen() {
        val folder = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConst.FOLDER_SAVE_PHOTO)
        folder.mkdirs()
        val saved = (1..2).map { i ->
            File(folder, "image$i.jpg").apply {
                outputStream().use { photo().compress(Bitmap.CompressFormat.JPEG, 90, it) }
                setLastModified(i * 1_000_000L)
            }.path
        }.toMutableList()
        FileUtilsEditor(RuntimeEnvironment.getApplication()) {}
            .saveExternal(photo(), "saved", ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO) { saved.add(it!!) }
        // On open the gallery starts the saved screen for the stored position: position 2 is
        // image1, which is saved[0].
        SharePrefUtils.putInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", 2)
        val activity = Robolectric.buildActivity(PhotoGalleryActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.galleryList)
        waitFor { list.adapter!!.itemCount == 3 }

        val first = shadowOf(activity).nextStartedActivity
        assertEquals(SavedPhotoActivity::class.java.name, first.component!!.className)
        assertEquals(saved[0], first.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"))

        // Row 0 is the newest file, the one saveExternal wrote.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(saved[2], shadowOf(activity).nextStartedActivity.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"))
    }
}
