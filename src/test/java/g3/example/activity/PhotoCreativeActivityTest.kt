/*
 * Tests PhotoCreativeActivity opened by FramesDialogRun from the menu's cretiveFrame button. The
 * picked frame must be the served leaf image. The menu must turn that result into a
 * PHOTO_CREATIVE_FRAME editor intent, and the editor, given a blue photo, must save it framed.
 */
package g3.example.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import g3.example.R
import g3.example.creativeframe.data.entities.ListPhotoFrame
import g3.example.enums.TypePhotoEditor
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PhotoCreativeActivityTest {
    private val run = FramesDialogRun
    /**
     * The server is started when the test instance is built and stopped after each test; JUnit
     * builds a new instance for every test.
     */
    private val server = run.serve()

    @After
    fun tearDown() = run.stop(server)

    @Test
    fun creativeFrameChosenFromTheMenuFramesThePickedPhoto() {
        // start() returns the menu and the request intent it started.
        val (menu, request) = run.start(R.id.cretiveFrame)
        val activity = Robolectric.buildActivity(PhotoCreativeActivity::class.java, request).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCreativeFrame)
        // The tap waits until the thumbnail at position 1 has a drawable, which means the frame
        // list has loaded.
        waitFor { list.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<ImageView>(R.id.imgCateFrame)?.drawable != null }
        run.tap(list, 1)
        waitFor { activity.isFinishing }
        val result = shadowOf(activity).resultIntent
        val frame = result.getStringExtra("BUNDLE_KEY_FRAME_PATH")
        // sameAs compares size and pixels, so the returned file must match the served frame
        // exactly.
        assertTrue(BitmapFactory.decodeFile(frame).sameAs(BitmapFactory.decodeFile(run.CONTENT + "creative/leaf/frame.png")))

        // back() hands the result to the menu as the answer to request and returns the editor
        // intent that the menu then starts.
        val editor = run.back(menu, request, result)
        assertEquals(PhotoEditorActivity::class.java.name, editor.component!!.className)
        assertEquals(TypePhotoEditor.PHOTO_CREATIVE_FRAME, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"))
        assertEquals(frame, editor.getStringExtra("BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME"))
        assertEquals("Leaf", (editor.getSerializableExtra("BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED") as ListPhotoFrame).name)
        // The editor is given a plain blue photo as its picked image, and the saved result must
        // show that frame around blue.
        val (framing, _) = run.editor(editor, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(run.photo(Color.BLUE).path)))
        run.assertFramed(run.save(framing), frame!!, Color.BLUE)
    }
}
