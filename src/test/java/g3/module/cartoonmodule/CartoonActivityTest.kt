/*
 * Runs the cartoon screen started from the photo editor's cartoon tab and checks its pixels. A
 * two-colour test photo goes through the editor; its for-result request builds MainStyleTransfer,
 * and the test switches mode and style, sets the mix ratio and reads pixels from the image views.
 * Back opens the Marlow sheet: saving returns RESULT_OK with a file the editor then shows, while
 * declining finishes without RESULT_OK. Waits use the looper's clock through idle and poll through
 * waitFor while work runs in the background.
 */
package g3.module.cartoonmodule

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import androidx.recyclerview.widget.RecyclerView
import g3.example.activity.MainStyleTransfer
import g3.example.activity.PhotoEditorActivity
import g3.example.enums.SortTabIcon
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class CartoonActivityTest {
    /**
     * Advances the main looper's clock, running tasks due within ms.
     */
    private fun idle(ms: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun shown(view: ImageView) = (view.drawable as BitmapDrawable).bitmap

    /**
     * Builds the screen, advances 1,100 ms, then waits until the progress view is no longer
     * visible, before any check.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(MainStyleTransfer::class.java, intent).setup().get().also { screen ->
        idle(1100)
        waitFor { screen.findViewById<View>(R.id.viewProgress).visibility != View.VISIBLE }
    }

    private fun tap(list: RecyclerView, position: Int) {
        // Scrolling and a 100 ms idle let the row bind before it is clicked.
        list.scrollToPosition(position)
        idle(100)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    @Test
    fun cartoonsTheEditorsPhotoChangesStyleAndSavesFromTheBackSheet() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "cartoon_in.png")
        // The 80x60 photo's columns 0 to 39 are rgb(0, 100, 0) and columns 40 to 79 are rgb(200,
        // 200, 250), so x = 40 is the colour edge.
        Bitmap.createBitmap(IntArray(80 * 60) { if (it % 80 < 40) Color.rgb(0, 100, 0) else Color.rgb(200, 200, 250) }, 80, 60, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java,
            Intent(app, PhotoEditorActivity::class.java).putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", file.path)).setup().get()
        // The cartoon tab is found by its SortTabIcon tag; clicking it starts the cartoon screen
        // for a result.
        val tabs = editor.findViewById<LinearLayout>(g3.example.R.id.editorTabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { it.tag == SortTabIcon.CARTOON }.performClick()
        val started = shadowOf(editor).nextStartedActivityForResult

        val screen = open(started.intent)
        val input = screen.findViewById<ImageView>(R.id.imgInput)
        val cartoon = shown(input)
        // Mode "Cartoon": six levels a channel (100 -> 102), a black line along the edge at x=40.
        assertEquals(Color.rgb(0, 102, 0), cartoon.getPixel(10, 30))
        assertEquals(Color.BLACK, cartoon.getPixel(40, 30))
        tap(screen.findViewById(R.id.rvMode), 2) // Ink: two levels a channel
        // A new bitmap replaces the old one once the mode has rerun.
        waitFor { shown(input) !== cartoon }
        // The pale right half turns white under Ink.
        assertEquals(Color.WHITE, shown(input).getPixel(70, 30))

        val mix = screen.findViewById<ImageView>(R.id.imgCustomMix)
        tap(screen.findViewById(R.id.rvStyle), 6) // Invert
        // The Invert style shows the white pixel as black.
        assertEquals(Color.BLACK, shown(mix).getPixel(70, 30))
        screen.findViewById<SeekBar>(R.id.sbRatioStyle).progress = 50
        // At ratio 50 the red channel is expected near 128, halfway between 0 and 255.
        assertEquals(128.0, Color.red(shown(mix).getPixel(70, 30)).toDouble(), 2.0)

        // Back opens the sheet tagged Marlow; txtSaveDialog saves.
        screen.onBackPressed()
        idle()
        screen.supportFragmentManager.findFragmentByTag("Marlow")!!.requireView().findViewById<View>(R.id.txtSaveDialog).performClick()
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        val saved = BitmapFactory.decodeFile(result.getStringExtra("INTERNAL_STORAGE_FILE_MOTION"))
        // The saved file keeps about the same mixed value, with a wider tolerance of 8.
        assertEquals(128.0, Color.red(saved.getPixel(70, 30)).toDouble(), 8.0)
        // Handing the result to the editor makes its photo view show the saved pixel.
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result)
        assertEquals(saved.getPixel(70, 30), shown(editor.findViewById(g3.example.R.id.editorPhoto)).getPixel(70, 30))

        // A second screen from the same request, closed by declining with txtNo.
        val other = open(started.intent)
        other.onBackPressed()
        idle()
        other.supportFragmentManager.findFragmentByTag("Marlow")!!.requireView().findViewById<View>(R.id.txtNo).performClick()
        assertTrue(other.isFinishing)
        assertNotEquals(Activity.RESULT_OK, shadowOf(other).resultCode)
    }
}
