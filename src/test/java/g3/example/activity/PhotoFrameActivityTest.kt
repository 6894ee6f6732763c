package g3.example.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.example.R
import g3.example.custom.NonSwipeableViewPager
import g3.example.enums.TypePhotoEditor
import lib.mylibutils.model.PhotoFrames
import mylibsutil.util.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** The home screen's frames dialog (Frame, Creative frame, Story) with the content server. */
internal object FramesDialogRun {
    const val CONTENT = "stubs/content/API/g3.cropphoto.photocrop.cutbackground.photoeditor/"

    fun waitFor(condition: () -> Boolean) {
        repeat(200) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        assertTrue(condition())
    }

    fun near(a: Int, b: Int) = listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(a) - it(b)) < 24 }

    /** Taps the frames feature of the home screen and [option] of its dialog. */
    fun start(option: Int): Pair<MenuActivity, Intent> {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val features = menu.findViewById<RecyclerView>(R.id.rcViewOne)
        features.scrollToPosition(2)
        waitFor { features.findViewHolderForAdapterPosition(2) != null }
        features.findViewHolderForAdapterPosition(2)!!.itemView.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(option).performClick()
        waitFor { shadowOf(menu).peekNextStartedActivityForResult() != null }
        return menu to shadowOf(menu).nextStartedActivityForResult.intent
    }

    /** Hands [result] of the screen [request] started back to [menu]; returns what it starts next. */
    fun back(menu: MenuActivity, request: Intent, result: Intent): Intent {
        shadowOf(menu).receiveResult(request, Activity.RESULT_OK, result)
        waitFor { shadowOf(menu).peekNextStartedActivity() != null }
        return shadowOf(menu).nextStartedActivity
    }
}

@RunWith(RobolectricTestRunner::class)
class PhotoFrameActivityTest {
    private val run = FramesDialogRun
    private val server = ContentServer(File("stubs/content")).start()

    @Before
    fun setUp() {
        System.setProperty("content.server.url", server.url)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("content.server.url")
    }

    private fun open(intent: Intent = Intent(RuntimeEnvironment.getApplication(), PhotoFrameActivity::class.java)) =
        Robolectric.buildActivity(PhotoFrameActivity::class.java, intent).setup().get()

    private fun page(activity: PhotoFrameActivity, position: Int): RecyclerView {
        run.waitFor { activity.supportFragmentManager.fragments.size == 2 }
        val name = listOf("FrameCategoryFragment", "ListFrameFragment")[position]
        val list = activity.supportFragmentManager.fragments.first { it.javaClass.simpleName == name }.view as RecyclerView
        run.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        return list
    }

    /** Taps category [category], then frame [frame] of it. */
    private fun choose(activity: PhotoFrameActivity, category: Int, frame: Int) {
        page(activity, 0).findViewHolderForAdapterPosition(category)!!.itemView.performClick()
        assertEquals(1, activity.findViewById<NonSwipeableViewPager>(R.id.pager_frames).currentItem)
        page(activity, 1).findViewHolderForAdapterPosition(frame)!!.itemView.performClick()
    }

    @Test
    fun frameChosenFromTheMenuOpensTheEditorWithIt() {
        val (menu, request) = run.start(R.id.llFrame)
        val activity = open(request)
        choose(activity, 1, 2)
        run.waitFor { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        val category = result.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED") as PhotoFrames
        assertEquals("Sea" to 2, category.name to category.photoFramePosition)
        // start_link + folder + "%2Fframe_2.png" fetched exactly that file
        val frame = result.getStringExtra("BUNDLE_KEY_FRAME_PATH")
        assertTrue(BitmapFactory.decodeFile(frame).sameAs(BitmapFactory.decodeFile(run.CONTENT + "frames/sea/frame_2.png")))

        val editor = run.back(menu, request, result)
        assertEquals(PhotoEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(TypePhotoEditor.PHOTO_FRAME, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"))
        assertEquals(frame, editor.getStringExtra("BUNDLE_KEY_PATH_FILE_FRAME"))
    }

    @Test
    fun frameOverAPhotoIsSavedFromThePreviewOrOpensTheEditor() {
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        val bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }
        photo.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val intent = Intent(RuntimeEnvironment.getApplication(), PhotoFrameActivity::class.java)
            .putExtra(PhotoFrameActivity.KEY_BUNDLE_PATH_FILE, photo.path)
        var activity = open(intent)
        val preview = activity.findViewById<View>(R.id.layoutDialogFrame)
        assertEquals(View.GONE, preview.visibility)
        choose(activity, 0, 1)
        run.waitFor { preview.visibility == View.VISIBLE }
        shadowOf(Looper.getMainLooper()).idle()
        activity.findViewById<View>(R.id.llSaveFrame).performClick()
        run.waitFor { activity.isFinishing }

        val saved = shadowOf(activity).nextStartedActivity
        assertEquals(SavedPhotoActivity::class.java.name, saved.component!!.className)
        val image = BitmapFactory.decodeFile(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"))
        val ring = BitmapFactory.decodeFile(run.CONTENT + "frames/rose/frame_1.png").getPixel(120, 12)
        assertTrue(run.near(Color.BLUE, image.getPixel(image.width / 2, image.height / 2)))
        assertTrue(run.near(ring, image.getPixel(image.width / 2, image.height * 12 / 240)))

        activity = open(intent)
        choose(activity, 0, 1)
        run.waitFor { activity.findViewById<View>(R.id.layoutDialogFrame).visibility == View.VISIBLE }
        activity.findViewById<View>(R.id.llShareFrame).performClick()
        val editor = shadowOf(activity).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(photo.path, editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
        assertTrue(File(editor.getStringExtra("BUNDLE_KEY_PATH_FILE_FRAME")!!).isFile)
    }

    @Test
    fun cachedListIsShownAndRefreshedOnTheSixthOpen() {
        val cached = "{\"start_link\":\"${server.url}/x/\",\"listPhotoFrames\":[{\"name\":\"Old\",\"folder\":\"old\",\"totalImage\":1}]}"
        SharePrefUtils.putString("CACHE_FRAMES", cached)
        for (count in 1..5) {
            val activity = open()
            assertEquals(1, page(activity, 0).adapter!!.itemCount)
            assertEquals(count, SharePrefUtils.getInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", 0))
            activity.finish()
        }
        assertEquals(cached, SharePrefUtils.getString("CACHE_FRAMES", ""))
        open()
        run.waitFor { SharePrefUtils.getInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", -1) == 0 }
        assertTrue(SharePrefUtils.getString("CACHE_FRAMES", "").contains("\"folder\": \"rose\""))
    }

    @Test
    fun screensCloseWithTheNoNetworkMessageWhenTheServerIsDown() {
        server.stop()
        for (screen in listOf(PhotoFrameActivity::class.java, PhotoCreativeActivity::class.java, PhotoStoryModuleListTemplateActivity::class.java)) {
            ShadowToast.reset()
            val activity = Robolectric.buildActivity(screen).setup().get()
            run.waitFor { activity.isFinishing }
            assertEquals("No network connection", ShadowToast.getTextOfLatestToast())
        }
    }
}
