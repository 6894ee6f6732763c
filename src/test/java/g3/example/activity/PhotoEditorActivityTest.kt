/*
 * Drives the photo editor end to end under Robolectric and checks the picture it saves. Each test
 * builds the home screen or the editor, answers the screens they start with canned results, clicks
 * tabs and options, then saves and decodes the saved bitmap. The helpers form one chain: photo
 * writes a two-colour PNG, editorFromMenu turns a home tile plus a pick result into the editor's
 * intent, open builds the editor, tab and option drive it, and save returns the picture. The main
 * looper is idled after each click so posted work runs before the next step reads views or started
 * intents.
 */
package g3.example.activity

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.example.enums.SortTabIcon
import g3.module.homecropactivity.ui.interfacehd.OnHomeHdPhotoListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoEditorActivityTest {
    /**
     * Application context used by every helper; test photos are written to its filesDir.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun grant() {
        // Granted before each test, ahead of any activity being built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * Robolectric's main looper holds posted callbacks until idled; this runs everything queued so
     * far.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Writes a PNG whose left half is left and right half is right, which defaults to left for a
     * plain photo; e.g. (200, 100, RED, BLUE) gives red for x 0..99 and blue for x 100..199.
     * Returns the file path.
     */
    private fun photo(name: String, w: Int, h: Int, left: Int, right: Int = left): String {
        val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(b)
        c.drawColor(left)
        // Covers x from w/2 to w over the full height, so it paints over the right half only.
        c.drawRect(w / 2f, 0f, w.toFloat(), h.toFloat(), Paint().apply { color = right })
        val f = File(app.filesDir, name)
        // PNG is lossless, so decoded pixels keep the exact colours drawn; the quality argument
        // does not change the output.
        f.outputStream().use { b.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.path
    }

    /**
     * Pulls started intents one by one and returns the first whose component is cls; earlier
     * intents are consumed and dropped. When the queue runs out, nextStartedActivity yields null,
     * which ends the sequence, and first throws.
     */
    private fun started(a: Activity, cls: Class<*>): Intent =
        generateSequence { shadowOf(a).nextStartedActivity }.first { it.component?.className == cls.name }

    /** A home tile's handler, the photo pick answered with [paths], and the editor MenuActivity opens. */
    private fun editorFromMenu(tile: (OnHomeHdPhotoListener) -> Unit, paths: List<String>): Intent {
        // Tiles are driven through the menu's listener rather than by clicking views; the !! fails
        // the test if the menu has not set it.
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        tile(menu.onHomeHdPhotoListener!!)
        val pick = started(menu, DirectPickImageActivity::class.java)
        // Delivers the pick as a RESULT_OK intent carrying the paths under KEY_GET_IMAGE, as the
        // pick screen would.
        shadowOf(menu).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", ArrayList(paths)))
        // Lets the menu react to the result before its started intents are searched.
        idle()
        return started(menu, PhotoEditorActivity::class.java)
    }

    private fun open(intent: Intent): PhotoEditorActivity {
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        idle()
        return editor
    }

    /**
     * Finds the tab by its tag, the SortTabIcon value, so the test does not depend on tab order.
     */
    private fun tab(editor: Activity, tab: SortTabIcon) {
        editor.findViewById<View>(R.id.editorTabs).findViewWithTag<View>(tab).performClick()
        idle()
    }

    /**
     * Options are the i-th child of the options strip, which the current tab fills, so the same
     * index means different controls on different tabs.
     */
    private fun option(editor: Activity, i: Int): View = editor.findViewById<LinearLayout>(R.id.editorOptions).getChildAt(i)

    /**
     * Clicks save and checks that the saved screen gets the expected continue type; the -1 default
     * makes a missing extra fail the assert. Returns the decoded saved file.
     */
    private fun save(editor: Activity, type: ContinueWith): Bitmap {
        editor.findViewById<View>(R.id.editorSave).performClick()
        idle()
        val saved = started(editor, SavedPhotoActivity::class.java)
        assertEquals(type.value, saved.getIntExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", -1))
        return BitmapFactory.decodeFile(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"))
    }

    /**
     * Compares red, green and blue separately with a tolerance below 40 and ignores alpha; e.g. an
     * expected channel of 255 passes with 220 but fails with 210.
     */
    private fun assertColor(expected: Int, actual: Int) =
        assertTrue(listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(expected) - it(actual)) < 40 })

    @Test
    fun editsOnePhotoWithTextStickerRotateBorderAndSaves() {
        // A single 200x100 blue photo enters through the photo-editor tile.
        val editor = open(editorFromMenu({ it.onPhotoEditor() }, listOf(photo("j6.png", 200, 100, Color.BLUE))))
        val canvas = editor.findViewById<FrameLayout>(R.id.editorCanvas)
        // On the text tab, option 0 takes the text and option 1 adds it.
        tab(editor, SortTabIcon.TEXT)
        (option(editor, 0) as EditText).setText("Hi")
        (option(editor, 1) as Button).performClick()
        tab(editor, SortTabIcon.STICKER)
        option(editor, 0).performClick()
        // The canvas is expected to hold three children once the text and the sticker are added.
        assertEquals(3, canvas.childCount)
        tab(editor, SortTabIcon.ROTATE)
        option(editor, 1).performClick()
        tab(editor, SortTabIcon.BORDER)
        option(editor, 3).performClick()
        idle()

        val out = save(editor, ContinueWith.PHOTO_EDITOR)
        // The source is wider than tall (200x100), so a taller output shows that the rotate option
        // turned it.
        assertTrue(out.height > out.width)
        // A pixel at the very edge must carry the border option's colour.
        assertColor(Color.parseColor("#E53935"), out.getPixel(1, 1))
        // At x = width/2 and y = height/6 the blue photo must still show.
        assertColor(Color.BLUE, out.getPixel(out.width / 2, out.height / 6))
        // The centre is checked against a third colour, distinct from both the border and the
        // photo.
        assertColor(Color.parseColor("#FFD600"), out.getPixel(out.width / 2, out.height / 2))
    }

    @Test
    fun cropTileOpensTheCropScreenAndItsResultReplacesThePhoto() {
        val intent = editorFromMenu({ it.onCrop() }, listOf(photo("j29.png", 200, 100, Color.GREEN)))
        // The crop tile marks its editor intent with the CROP continue type, which the save step
        // later checks again.
        assertEquals(ContinueWith.CROP.value, intent.getIntExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", -1))
        val editor = open(intent)
        val crop = started(editor, CropActivity::class.java)
        // The crop screen receives a URI to a copy of the full 200-pixel-wide photo.
        assertEquals(200, BitmapFactory.decodeFile(crop.getParcelableExtra<Uri>(CropActivity.BUNDLE_KEY_URI_CROP)!!.path).width)
        // The crop answer is a 50x100 red file, so the saved picture must have its 0.5 aspect
        // ratio and red centre.
        shadowOf(editor).receiveResult(crop, Activity.RESULT_OK, Intent().putExtra("BUNDLE_KEY_PATH_FILE_CROP", photo("cut.png", 50, 100, Color.RED)))
        idle()
        val out = save(editor, ContinueWith.CROP)
        assertEquals(0.5f, out.width.toFloat() / out.height, 0.05f)
        assertColor(Color.RED, out.getPixel(out.width / 2, out.height / 2))
    }

    @Test
    fun collageOfThreePhotosIsASquareGrid() {
        // Three 90x90 squares in red, green and blue, passed to the pick result in this order.
        val paths = listOf(photo("r.png", 90, 90, Color.RED), photo("g.png", 90, 90, Color.GREEN), photo("b.png", 90, 90, Color.BLUE))
        val out = save(open(editorFromMenu({ it.onCollage() }, paths)), ContinueWith.PHOTO_COLLAGE)
        // The collage is square within 2 pixels.
        assertEquals(out.width.toFloat(), out.height.toFloat(), 2f)
        // The checked points are red in the top-left quarter, green in the top-right quarter and
        // blue at the bottom centre.
        assertColor(Color.RED, out.getPixel(out.width / 4, out.height / 4))
        assertColor(Color.GREEN, out.getPixel(out.width * 3 / 4, out.height / 4))
        assertColor(Color.BLUE, out.getPixel(out.width / 2, out.height * 3 / 4))
    }

    @Test
    fun squareBlurFillsTheSquareWithABlurredCopyOfThePhoto() {
        // after a PIP pick that the user left, square blur still opens the collage editor
        val out = save(open(editorFromMenu({ it.onPip(); it.onSquareBlur() }, listOf(photo("wide.png", 200, 100, Color.RED, Color.BLUE)))), ContinueWith.PHOTO_COLLAGE)
        // The wide 200x100 photo yields a square output within 2 pixels.
        assertEquals(out.width.toFloat(), out.height.toFloat(), 2f)
        // Points near the top-left and top-right corners must show the photo's red left and blue
        // right halves.
        assertColor(Color.RED, out.getPixel(3, 3))
        assertColor(Color.BLUE, out.getPixel(out.width - 4, 3))
    }

    @Test
    fun backAsksBeforeLeavingUnsavedWork() {
        val path = photo("back.png", 60, 60, Color.GRAY)
        // A direct editor intent with only a photo path, bypassing the menu.
        val intent = Intent(app, PhotoEditorActivity::class.java).putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", path)
        val untouched = open(intent)
        // With no edit made, back closes the editor at once.
        untouched.onBackPressed()
        assertTrue(untouched.isFinishing)

        // Same photo, opened with the ROTATE continue type; clicking its option 0 counts as
        // unsaved work.
        val editor = open(Intent(intent).putExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", ContinueWith.ROTATE.value))
        option(editor, 0).performClick()
        editor.onBackPressed()
        // Back now opens a dialog instead of finishing; its positive button confirms leaving.
        assertTrue(!editor.isFinishing)
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(editor.isFinishing)
    }
}
