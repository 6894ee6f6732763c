/*
 * Checks the saved-photo screen: it shows the photo, shares it, offers features to continue with
 * and confirms back. open writes an 8x8 JPEG to a fixed public Pictures path and starts the screen
 * with the SKY continue type and the back-popup flag. Continuing with the photo editor goes
 * through MenuActivity, which is then built from that intent to show it opens the editor on the
 * same file.
 */
package g3.example.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import org.robolectric.RuntimeEnvironment
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SavedPhotoActivityTest {
    /**
     * Fixed path shared by both tests; open rewrites the file each time.
     */
    private val photo = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "G3Crop/image1.jpg")

    private fun open(showPopupBack: Boolean): SavedPhotoActivity {
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), SavedPhotoActivity::class.java)
            .putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", photo.path)
            .putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.SKY.value)
            .putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", showPopupBack)
        return Robolectric.buildActivity(SavedPhotoActivity::class.java, intent).setup().get()
    }

    @Test
    fun showsSharesAndContinuesWithAnotherFeature() {
        val activity = open(false)
        val image = activity.findViewById<ImageView>(R.id.savedImage)
        // The image loads asynchronously: each round advances the looper 50 ms and sleeps 25 ms of
        // real time while nothing is shown, up to 40 rounds.
        repeat(40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (image.drawable == null) Thread.sleep(25)
        }
        assertNotNull(image.drawable)

        activity.findViewById<View>(R.id.savedShare).performClick()
        // Share starts a chooser whose EXTRA_INTENT is the ACTION_SEND intent.
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // Reading the shared URI through the content resolver must return the file's exact bytes.
        assertArrayEquals(photo.readBytes(), activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() })

        val buttons = activity.findViewById<LinearLayout>(R.id.savedContinueList).children.map { it as Button }.toList()
        // The photo came from SKY, so Sky is not offered as a way to continue.
        assertFalse(buttons.any { it.text == "Sky" })
        // Continuing goes to MenuActivity with the feature's value and the photo path, and the
        // saved screen finishes.
        buttons.first { it.text == "Photo editor" }.performClick()
        val menu = shadowOf(activity).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, menu.component!!.className)
        assertEquals(ContinueWith.PHOTO_EDITOR.value, menu.getIntExtra("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH", 0))
        assertEquals(photo.path, menu.getStringExtra("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH"))
        assertTrue(activity.isFinishing)

        val home = shadowOf(Robolectric.buildActivity(MenuActivity::class.java, menu).setup().get())
        // Drains started intents until the editor, which must receive the same path.
        val editor = generateSequence { home.nextStartedActivity }.first { it.component?.className == PhotoEditorActivity::class.java.name }
        assertEquals(photo.path, editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
    }

    @Test
    fun backAsksBeforeLeavingWhenTheSaveSaysSo() {
        // With the back-popup flag set, back shows a dialog and the screen stays until its
        // positive button is clicked.
        val activity = open(true)
        activity.findViewById<View>(R.id.savedBack).performClick()
        assertFalse(activity.isFinishing)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.isFinishing)
    }
}
