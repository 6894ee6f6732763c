package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import contentserver.ContentServer
import g3.example.R
import g3.module.pickimage.activity.PickImageActivity
import org.junit.After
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
class PhotoStoryModuleListTemplateActivityTest {
    private val run = FramesDialogRun
    private val server = ContentServer(File("stubs/content")).start().also { System.setProperty("content.server.url", it.url) }

    @After
    fun tearDown() {
        server.stop()
        System.clearProperty("content.server.url")
    }

    /** Taps template [position] of [list] and opens the story screen that it starts. */
    private fun story(list: PhotoStoryModuleListTemplateActivity, position: Int): Pair<Intent, PhotoStoryMainActivity> {
        val templates = list.findViewById<RecyclerView>(R.id.rvStoryTemplate)
        run.waitFor { templates.findViewHolderForAdapterPosition(position) != null }
        templates.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        val intent = shadowOf(list).nextStartedActivityForResult.intent
        return intent to Robolectric.buildActivity(PhotoStoryMainActivity::class.java, intent).setup().get()
    }

    private fun pick(story: PhotoStoryMainActivity): Intent {
        run.waitFor { shadowOf(story).peekNextStartedActivityForResult() != null }
        return shadowOf(story).nextStartedActivityForResult.intent.also {
            assertEquals(PickImageActivity::class.java.name, it.component!!.className)
        }
    }

    @Test
    fun storyWithOnePhotoIsSavedAndHandedToTheMenu() {
        val (menu, request) = run.start(R.id.storyFrame)
        val list = Robolectric.buildActivity(PhotoStoryModuleListTemplateActivity::class.java, request).setup().get()
        val (storyRequest, story) = story(list, 0)
        val pick = pick(story)
        assertEquals("PICK_A_PHOTO", pick.getStringExtra("KEY_PICK_IMAGE"))
        val photo = File(RuntimeEnvironment.getApplication().filesDir, "photo.png")
        Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) }
            .compress(Bitmap.CompressFormat.PNG, 100, photo.outputStream())
        shadowOf(story).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(photo.path)))
        story.findViewById<View>(R.id.btnSaveStory).performClick()
        assertTrue(story.isFinishing)

        // the photo fills the template's slot (0.1, 0.15)-(0.9, 0.65); the template shows around it
        val result = shadowOf(story).resultIntent
        val image = BitmapFactory.decodeFile(result.getStringExtra("MSTORY_PATH_SUCCESS"))
        val template = BitmapFactory.decodeFile(run.CONTENT + "story/story_1.png")
        assertEquals(template.width to template.height, image.width to image.height)
        assertTrue(run.near(Color.GREEN, image.getPixel(image.width / 2, image.height * 2 / 5)))
        assertTrue(run.near(template.getPixel(90, 280), image.getPixel(90, 280)))

        shadowOf(list).receiveResult(storyRequest, Activity.RESULT_OK, result)
        assertTrue(list.isFinishing)
        val saved = run.back(menu, request, shadowOf(list).resultIntent)
        assertEquals(SavedPhotoActivity::class.java.name, saved.component!!.className)
        assertTrue(File(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")!!).isFile)
    }

    @Test
    fun lockedTemplateOpensAfterTheRewardedVideoForItsPhotos() {
        val list = Robolectric.buildActivity(PhotoStoryModuleListTemplateActivity::class.java).setup().get()
        val pick = pick(story(list, 1).second)
        assertEquals("PICK_MULTIPLE_PHOTO", pick.getStringExtra("KEY_PICK_IMAGE"))
        assertEquals(2, pick.getIntExtra("KEY_NUMBER_IMAGE", 0))
    }
}
