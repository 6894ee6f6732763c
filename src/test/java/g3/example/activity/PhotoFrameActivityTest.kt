/*
 * Runs the home screen's frames dialog and the frame, creative and story screens against a local
 * content server that serves files from stubs/content. FramesDialogRun holds the steps these tests
 * share: it starts and stops the server, writes a solid test photo, taps list rows once they are
 * bound, hands results between screens and checks framed output by sampling pixels.
 * PhotoFrameActivityTest starts a server per test, walks frame choice from the menu through the
 * editor to the saved picture, checks the cached frame list and its refresh counter, and checks
 * screens when the server is down. Many steps go through waitFor because the lists and saves
 * finish asynchronously.
 */
package g3.example.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.example.R
import g3.example.enums.TypePhotoEditor
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import lib.mylibutils.model.PhotoFrames
import mylibsutil.util.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The home screen's frames dialog (Frame, Creative frame, Story), run on the content server. */
internal object FramesDialogRun {
    /**
     * Path of the served content tree, relative to the working directory; tests read expected
     * frames straight from it to compare with downloads.
     */
    const val CONTENT = "stubs/content/API/g3.cropphoto.photocrop.cutbackground.photoeditor/"

    /**
     * Starts a ContentServer over stubs/content and publishes its URL in the content.server.url
     * system property; stop clears the property again.
     */
    fun serve() = ContentServer(File("stubs/content")).start().also { System.setProperty("content.server.url", it.url) }

    fun stop(server: ContentServer) = server.stop().also { System.clearProperty("content.server.url") }

    /**
     * Per-channel colour match with a tolerance below 24, ignoring alpha.
     */
    fun near(a: Int, b: Int) = listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(a) - it(b)) < 24 }

    /**
     * Always writes to the same photo.png, so each call replaces the previous photo; the bitmap is
     * a solid 120x90 fill.
     */
    fun photo(color: Int) = File(RuntimeEnvironment.getApplication().filesDir, "photo.png").also {
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, it.outputStream())
    }

    fun tap(list: RecyclerView, position: Int) {
        // Scrolls on every retry until a holder for the position is bound, since rows exist only
        // after layout.
        waitFor { list.scrollToPosition(position); list.findViewHolderForAdapterPosition(position) != null }
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    /** Taps the frames feature of the home screen and [option] of its dialog. */
    fun start(option: Int): Pair<MenuActivity, Intent> {
        // The frames feature is the third row (position 2) of rcViewOne; option is the view id of
        // a choice in the dialog that opens.
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        tap(menu.findViewById(R.id.rcViewOne), 2)
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        // The chosen screen is started for a result; the request is consumed and returned with the
        // menu so back can answer it.
        waitFor { shadowOf(menu).peekNextStartedActivityForResult() != null }
        return menu to shadowOf(menu).nextStartedActivityForResult.intent
    }

    /**
     * Opens the editor of [intent], which asks for its missing photo or frame, and answers that
     * screen with [answer] (null cancels); returns the editor and what it asked.
     */
    fun editor(intent: Intent, answer: Intent?): Pair<PhotoEditorActivity, Intent> {
        // Permission is granted before the editor is built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, intent).setup().get()
        // The editor starts for a result the screen that supplies whatever its intent lacks; a
        // null answer is delivered as RESULT_CANCELED.
        val asked = shadowOf(editor).nextStartedActivityForResult.intent
        shadowOf(editor).receiveResult(asked, if (answer == null) Activity.RESULT_CANCELED else Activity.RESULT_OK, answer)
        return editor to asked
    }

    /** Saves [editor]; the saved screen's picture. */
    fun save(editor: PhotoEditorActivity): Bitmap {
        val canvas = editor.findViewById<View>(R.id.editorCanvas)
        // Waits until the canvas has laid out at its requested width with no layout pending, so
        // save captures its final size.
        waitFor { canvas.width > 1 && canvas.width == canvas.layoutParams.width && !canvas.isLayoutRequested }
        editor.findViewById<View>(R.id.editorSave).performClick()
        // Peeks first so nothing is consumed until the saved screen is the next started intent.
        waitFor { shadowOf(editor).peekNextStartedActivity()?.component?.className == SavedPhotoActivity::class.java.name }
        return BitmapFactory.decodeFile(shadowOf(editor).nextStartedActivity.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"))
    }

    /** [image] shows [centre] in its middle and the ring of the frame at [frame] at its top. */
    fun assertFramed(image: Bitmap, frame: String, centre: Int) {
        val ring = BitmapFactory.decodeFile(frame)
        // The centre must show the photo's colour.
        assertTrue(near(centre, image.getPixel(image.width / 2, image.height / 2)))
        // At one twentieth of the height down the middle column, the output must match the frame
        // file's pixel at the same relative point.
        assertTrue(near(ring.getPixel(ring.width / 2, ring.height / 20), image.getPixel(image.width / 2, image.height / 20)))
    }

    /** Hands [result] of the screen [request] started back to [menu]; returns what it starts next. */
    fun back(menu: MenuActivity, request: Intent, result: Intent): Intent {
        // Returns the menu's next start after it receives this result; waitFor allows for the menu
        // reacting asynchronously.
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, result)
        waitFor { shadowOf(menu).peekNextStartedActivity() != null }
        return shadowOf(menu).nextStartedActivity
    }
}

@RunWith(RobolectricTestRunner::class)
class PhotoFrameActivityTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own server, stopped in
     * tearDown.
     */
    private val run = FramesDialogRun
    private val server = run.serve()

    @After
    fun tearDown() = run.stop(server)

    private fun open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), PhotoFrameActivity::class.java)): PhotoFrameActivity {
        // Permission is granted before each build.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return Robolectric.buildActivity(PhotoFrameActivity::class.java, intent).setup().get()
    }

    private fun page(activity: PhotoFrameActivity, position: Int): RecyclerView {
        // The screen shows two lists as fragments: index 0 holds categories, index 1 the frames of
        // the chosen category; both must exist first.
        waitFor { activity.supportFragmentManager.fragments.size == 2 }
        return activity.supportFragmentManager.fragments[position].view as RecyclerView
    }

    /** Taps category [category], then frame [frame] of it. */
    private fun choose(activity: PhotoFrameActivity, category: Int, frame: Int) {
        // Both taps go through run.tap, so each waits until its row is bound.
        run.tap(page(activity, 0), category)
        run.tap(page(activity, 1), frame)
    }

    @Test
    fun frameChosenFromTheMenuFramesThePickedPhoto() {
        // llFrame is the dialog's Frame option; request is the intent the menu starts for
        // PhotoFrameActivity.
        val (menu, request) = run.start(R.id.llFrame)
        val activity = open(request)
        // Category 1, frame 2 is expected to be "Sea", frame_2.png.
        choose(activity, 1, 2)
        // Choosing a frame without a photo finishes the screen with the frame in its result.
        waitFor { activity.isFinishing }
        val result = shadowOf(activity).resultIntent
        val category = result.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED") as PhotoFrames
        assertEquals("Sea" to 2, category.name to category.photoFramePosition)
        // start_link + folder + "%2Fframe_2.png" fetched exactly that file
        val frame = result.getStringExtra("BUNDLE_KEY_FRAME_PATH")
        // sameAs requires pixel-identical bitmaps, so the downloaded file must be exactly the
        // served one.
        assertTrue(BitmapFactory.decodeFile(frame).sameAs(BitmapFactory.decodeFile(run.CONTENT + "frames/sea/frame_2.png")))

        // The menu turns the frame result into a PHOTO_FRAME editor intent carrying the frame's
        // path.
        val editor = run.back(menu, request, result)
        assertEquals(PhotoEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(TypePhotoEditor.PHOTO_FRAME, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"))
        assertEquals(frame, editor.getStringExtra("BUNDLE_KEY_PATH_FILE_FRAME"))

        // Lacking a photo, the editor starts a single-photo pick, answered here with a blue photo.
        val (framing, pick) = run.editor(editor, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(run.photo(Color.BLUE).path)))
        assertEquals(DirectPickImageActivity::class.java.name to "PICK_A_PHOTO", pick.component!!.className to pick.getStringExtra("KEY_PICK_IMAGE"))
        run.assertFramed(run.save(framing), frame!!, Color.BLUE)
        // A second editor from the same intent whose pick is cancelled finishes.
        val (cancelled, _) = run.editor(editor, null)
        assertTrue(cancelled.isFinishing)
    }

    @Test
    fun frameOverAPhotoIsSavedFromThePreviewOrOpensTheEditor() {
        // With a photo path in the intent, choosing a frame shows the preview instead of
        // finishing.
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoFrameActivity::class.java)
            .putExtra(PhotoFrameActivity.KEY_BUNDLE_PATH_FILE, run.photo(Color.BLUE).path)
        // Each button gets a fresh screen from the same intent.
        for (button in listOf(R.id.llSaveFrame, R.id.llShareFrame)) {
            val activity = open(intent)
            val preview = activity.findViewById<View>(R.id.layoutDialogFrame)
            choose(activity, 0, 1)
            waitFor { preview.isShown }
            activity.findViewById<View>(button).performClick()
            waitFor { activity.isFinishing }
            val next = shadowOf(activity).nextStartedActivity
            // Share hands the original photo path to the editor rather than a framed file.
            if (button == R.id.llShareFrame) {
                assertEquals(PhotoEditorActivity::class.java.name, next.component!!.className)
                assertEquals(intent.getStringExtra(PhotoFrameActivity.KEY_BUNDLE_PATH_FILE), next.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
                continue
            }
            assertEquals(SavedPhotoActivity::class.java.name, next.component!!.className)
            // the saved preview shows the photo inside the frame's ring
            run.assertFramed(BitmapFactory.decodeFile(next.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")), run.CONTENT + "frames/rose/frame_1.png", Color.BLUE)
        }
    }

    @Test
    fun cachedListIsShownAndRefreshedOnTheSixthOpen() {
        // The cached list has one category, "Old", with start_link pointing under the running
        // server.
        val cached = "{\"start_link\":\"${server.url}/x/\",\"listPhotoFrames\":[{\"name\":\"Old\",\"folder\":\"old\",\"totalImage\":1}]}"
        SharePrefUtils.putString("CACHE_FRAMES", cached)
        // Opens one to five show the cached single category and raise the open counter by one each
        // time, leaving the cache text unchanged.
        for (count in 1..5) {
            assertEquals(1, page(open(), 0).adapter!!.itemCount)
            assertEquals(count, SharePrefUtils.getInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", 0))
        }
        assertEquals(cached, SharePrefUtils.getString("CACHE_FRAMES", ""))
        // The sixth open resets the counter to 0 and replaces the cache with the server's list,
        // which includes the rose folder.
        open()
        waitFor { SharePrefUtils.getInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", -1) == 0 }
        assertTrue(SharePrefUtils.getString("CACHE_FRAMES", "").contains("\"folder\": \"rose\""))
    }

    @Test
    fun screensCloseWithTheNoNetworkMessageWhenTheServerIsDown() {
        // Stopped before any screen opens; tearDown stops it again.
        server.stop()
        for (screen in listOf(PhotoFrameActivity::class.java, PhotoCreativeActivity::class.java, PhotoStoryModuleListTemplateActivity::class.java)) {
            val activity = Robolectric.buildActivity(screen).setup().get()
            waitFor { activity.isFinishing }
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast())
            // Cleared so each screen's check reads its own toast.
            ShadowToast.reset()
        }
    }
}
