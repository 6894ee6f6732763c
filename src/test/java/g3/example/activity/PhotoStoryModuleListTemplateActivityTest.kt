/*
 * Walks the story flow from the menu's dialog: the template list starts a story screen for a
 * result, which starts a photo pick for its template's photos. The story helper taps a template,
 * builds the story screen from the intent it starts and returns that intent, the screen and its
 * pick request. The test then saves a one-photo story, checks its pixels against the served
 * template and passes the result back through the list to the menu.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.View
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import g3.module.pickimage.activity.PickImageActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoStoryModuleListTemplateActivityTest {
    private val run = FramesDialogRun
    /**
     * A fresh content server per test, stopped in tearDown.
     */
    private val server = run.serve()

    @After
    fun tearDown() = run.stop(server)

    /** Taps template [position]; returns the story screen it starts and that screen's photo pick. */
    private fun story(list: PhotoStoryModuleListTemplateActivity, position: Int): Triple<Intent, PhotoStoryMainActivity, Intent> {
        // Returns the request the list started, the story screen built from it and that screen's
        // photo pick, which must go to PickImageActivity.
        run.tap(list.findViewById(R.id.rvStoryTemplate), position)
        waitFor { shadowOf(list).peekNextStartedActivityForResult() != null }
        val intent = shadowOf(list).nextStartedActivityForResult.intent
        val story = Robolectric.buildActivity(PhotoStoryMainActivity::class.java, intent).setup().get()
        waitFor { shadowOf(story).peekNextStartedActivityForResult() != null }
        val pick = shadowOf(story).nextStartedActivityForResult.intent
        assertEquals(PickImageActivity::class.java.name, pick.component!!.className)
        return Triple(intent, story, pick)
    }

    @Test
    fun storyWithOnePhotoIsSavedAndHandedToTheMenu() {
        // storyFrame is the dialog's Story option.
        val (menu, request) = run.start(R.id.storyFrame)
        val list = Robolectric.buildActivity(PhotoStoryModuleListTemplateActivity::class.java, request).setup().get()
        // the locked template opens after the rewarded video, for its two photos
        val locked = story(list, 1).third
        // Template 1 asks for two photos through a multiple pick.
        assertEquals("PICK_MULTIPLE_PHOTO" to 2, locked.getStringExtra("KEY_PICK_IMAGE") to locked.getIntExtra("KEY_NUMBER_IMAGE", 0))
        val (storyRequest, story, pick) = story(list, 0)
        // Template 0 asks for one photo through a single pick.
        assertEquals("PICK_A_PHOTO", pick.getStringExtra("KEY_PICK_IMAGE"))
        val photo = run.photo(Color.GREEN).path
        shadowOf(story).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(photo)))
        story.findViewById<View>(R.id.btnSaveStory).performClick()

        // the photo fills the template's slot (0.1, 0.15)-(0.9, 0.65); the template shows around it
        val result = shadowOf(story).resultIntent
        // The saved story must keep the template's exact size.
        val image = BitmapFactory.decodeFile(result.getStringExtra("MSTORY_PATH_SUCCESS"))
        val template = BitmapFactory.decodeFile(run.CONTENT + "story/story_1.png")
        assertEquals(template.width to template.height, image.width to image.height)
        // The checked point (0.5, 0.4) of the size lies inside the slot (0.1, 0.15) to (0.9,
        // 0.65), so it shows the green photo.
        assertTrue(run.near(Color.GREEN, image.getPixel(image.width / 2, image.height * 2 / 5)))
        // The pixel at (90, 280) must equal the template's pixel there.
        assertTrue(run.near(template.getPixel(90, 280), image.getPixel(90, 280)))

        // The list finishes on the story's result, and the menu turns the list's result into a
        // saved screen for a file that exists.
        shadowOf(list).receiveResult(storyRequest, Activity.RESULT_OK, result)
        assertTrue(list.isFinishing)
        val saved = run.back(menu, request, shadowOf(list).resultIntent)
        assertEquals(SavedPhotoActivity::class.java.name, saved.component!!.className)
        assertTrue(File(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")!!).isFile)
    }
}
