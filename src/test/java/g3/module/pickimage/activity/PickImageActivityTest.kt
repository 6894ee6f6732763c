/*
 * Robolectric tests of DirectPickImageActivity, which lists the device's photos and returns the
 * chosen paths under KEY_GET_IMAGE. Fixtures go to the public Pictures and DCIM folders with
 * increasing modification times. A file in a hidden folder and a text file are added that must not
 * be listed.
 */
package g3.module.pickimage.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import g3.example.R
import g3.example.activity.DirectPickImageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PickImageActivityTest {
    private lateinit var photos: List<String>

    @Before
    fun putPhotos() {
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        photos = listOf(File(pictures, "old.jpg"), File(dcim, "Camera/mid.JPG"), File(pictures, "new.png"),
            File(pictures, ".thumbnails/hidden.jpg")).mapIndexed { i, file ->
            file.parentFile!!.mkdirs()
            file.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
            // Times of 1,000,000 to 4,000,000 ms give old < mid < new < hidden, so the list,
            // newest first, reads new, mid, old.
            file.setLastModified(1_000_000L * (i + 1))
            file.path
        }
        // This file is not an image, so it stays out of the list.
        File(pictures, "notes.txt").writeText("not a photo")
    }

    /**
     * action chooses a single or a multiple pick, and max caps the multiple pick.
     */
    private fun pick(action: String, max: Int = 9): Activity {
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectPickImageActivity::class.java)
            .putExtra("KEY_PICK_IMAGE", action).putExtra("KEY_NUMBER_IMAGE", max)
        return Robolectric.buildActivity(DirectPickImageActivity::class.java, intent).setup().get()
    }

    private fun tap(activity: Activity, position: Int) {
        // Lets the list finish loading and laying out, so the row's view holder exists.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.findViewById<RecyclerView>(R.id.pickimageList).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun singlePickReturnsTheTappedPhotoAndBackCancels() {
        val cancelled = pick("PICK_A_PHOTO")
        cancelled.findViewById<View>(R.id.pickimageBack).performClick()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).resultCode)
        assertTrue(cancelled.isFinishing)

        val activity = pick("PICK_A_PHOTO")
        // Three rows remain because the .thumbnails file and notes.txt are left out.
        assertEquals(3, activity.findViewById<RecyclerView>(R.id.pickimageList).adapter!!.itemCount)
        tap(activity, 1)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // Position 1 of new, mid, old is mid, which is photos[1].
        assertEquals(listOf(photos[1]), shadowOf(activity).resultIntent.getStringArrayListExtra("KEY_GET_IMAGE"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun multiplePickKeepsTheTapOrderUpToTheLimit() {
        // With a limit of 2, taps on 0 (new) and 1 (mid) select both, and 2 (old) is refused as
        // over the limit. Tapping 0 again unselects new, and the second tap on 2 then selects old,
        // leaving mid followed by old.
        val activity = pick("PICK_MULTIPLE_PHOTO", 2)
        tap(activity, 0)
        tap(activity, 1)
        tap(activity, 2)
        tap(activity, 0)
        tap(activity, 2)
        assertEquals("2/2", activity.findViewById<TextView>(R.id.pickimageTitle).text.toString())
        activity.findViewById<View>(R.id.pickimageDone).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(listOf(photos[1], photos[0]), shadowOf(activity).resultIntent.getStringArrayListExtra("KEY_GET_IMAGE"))
    }
}
