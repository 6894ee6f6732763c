/*
 * End-to-end test of BlurActivity as launched from the photo editor's blur tab. It blurs a
 * two-colour photo at two levels, adds a border with a chosen width and colour, saves, and hands
 * the saved file back to the editor. The editor's started-for-result intent is reused to build
 * BlurActivity. The recorded result is then fed back through receiveResult, so both ends of the
 * exchange are checked.
 */
package g3.example.activity

import android.Manifest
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
import g3.example.R
import g3.example.custom.ParallelogramView
import g3.example.enums.SortTabIcon
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import net.margaritov.preference.colorpicker.MyBottomSheetFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class BlurActivityTest {
    /** Green left half, blue right half. */
    private fun halves(w: Int, h: Int) =
        Bitmap.createBitmap(IntArray(w * h) { if (it % w < w / 2) Color.rgb(0, 100, 0) else Color.rgb(0, 0, 200) }, w, h, Bitmap.Config.ARGB_8888)

    /**
     * This is null while no drawable is set yet, which waitFor polls on.
     */
    private fun shown(view: ImageView) = (view.drawable as BitmapDrawable?)?.bitmap

    @Test
    fun blursAtTwoLevelsWithBorderAndColourAndReturnsTheSavedPhotoToTheEditor() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "blur_in.png")
        file.outputStream().use { halves(120, 80).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java,
            Intent(app, PhotoEditorActivity::class.java).putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", file.path)).setup().get()
        // The blur tab is found by its SortTabIcon tag, not by its position.
        val tabs = editor.findViewById<LinearLayout>(R.id.editorTabs)
        (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { it.tag == SortTabIcon.BLUR }.performClick()
        val started = shadowOf(editor).nextStartedActivityForResult

        // Granted before BlurActivity is built, so the screen starts with storage access already
        // in place.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val blur = Robolectric.buildActivity(BlurActivity::class.java, started.intent).setup().get()
        val blurPhoto = blur.findViewById<ImageView>(R.id.image_blur_photo)
        waitFor { shown(blurPhoto) != null }
        // The photo is fitted to 240x160 with its edge at x=120: only LEVEL_5 (radius 80) reaches x=70.
        val level1 = shown(blurPhoto)!!
        assertEquals(0, Color.blue(level1.getPixel(70, 80)))
        blur.findViewById<View>(R.id.btn_blur_level_5).performClick()
        // An identity check: the new level replaces the bitmap object, which waitFor detects.
        waitFor { shown(blurPhoto) !== level1 }
        assertTrue(Color.blue(shown(blurPhoto)!!.getPixel(70, 80)) > 10)

        blur.findViewById<View>(R.id.btn_border_2).performClick()
        assertTrue(blur.findViewById<View>(R.id.btn_border_2).isSelected)
        blur.findViewById<SeekBar>(R.id.seekbar_border_blur).progress = 60
        blur.findViewById<View>(R.id.btn_border_color).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The sheet's root has one child per swatch, in SWATCHES order, so indexOf(Color.RED)
        // picks the red one.
        val sheet = blur.supportFragmentManager.findFragmentByTag("Blur") as MyBottomSheetFragment
        (sheet.requireView() as LinearLayout).getChildAt(MyBottomSheetFragment.SWATCHES.indexOf(Color.RED)).performClick()
        assertEquals(Color.RED, blur.findViewById<ParallelogramView>(R.id.view_border_overlay).color)

        blur.findViewById<View>(R.id.btn_apply_blur).performClick()
        // Applying saves and then finishes, so the test waits on isFinishing before reading the
        // result.
        waitFor { blur.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(blur).resultCode)
        val result = shadowOf(blur).resultIntent
        val saved = BitmapFactory.decodeFile(result.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR"))
        val px = IntArray(saved.width * saved.height).also { saved.getPixels(it, 0, saved.width, 0, 0, saved.width, saved.height) }
        // Loose thresholds accept saved border pixels that are near red rather than exactly red.
        assertTrue("red border saved", px.any { Color.red(it) > 200 && Color.green(it) < 60 && Color.blue(it) < 60 })

        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, result)
        // The editor shows a bitmap as wide as the saved file, which shows that it loaded the
        // returned path.
        assertEquals(saved.width, shown(editor.findViewById(R.id.editorPhoto))!!.width)
    }
}
