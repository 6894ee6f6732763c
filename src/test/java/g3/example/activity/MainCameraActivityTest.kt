/*
 * Tests MainCameraActivity opened from the menu's camera filter. The first test covers the denied
 * CAMERA request, then the grant, a capture and each follow-up button. The second maps the editor,
 * frame and collage buttons to TypePhotoEditor values and runs the Frame editor through
 * FramesDialogRun. The helper captured() is the shared start: it grants CAMERA, captures, and
 * reads the saved path that the frames button passes on.
 */
package g3.example.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.view.View
import g3.example.AppConst
import g3.example.GlobalApplication
import g3.example.R
import g3.example.enums.TypePhotoEditor
import g3.module.pichmanwithhuawei.CutOutJobs.open
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainCameraActivityTest {
    private fun click(screen: MainCameraActivity, id: Int) = screen.findViewById<View>(id).performClick()

    /**
     * Permission state is left to the caller, so without a prior grant the returned screen is
     * still asking for CAMERA.
     */
    private fun camera(): MainCameraActivity {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        MenuActivityOpenCameraFilter(menu).invoke()
        return open(menu, MainCameraActivity::class.java)
    }

    private fun captured(): Pair<MainCameraActivity, String> {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        val camera = camera()
        click(camera, R.id.cameraCapture)
        click(camera, R.id.cameraFrames)
        // The path comes from the KEY_BUNDLE_PATH_FILE extra that the frames button put on
        // PhotoFrameActivity's intent; later buttons must pass the same path.
        return camera to open(camera, PhotoFrameActivity::class.java, false).intent.getStringExtra("KEY_BUNDLE_PATH_FILE")!!
    }

    @Test
    fun asksForTheCameraThenCapturesAndOffersTheNextSteps() {
        val denied = camera()
        assertEquals(Manifest.permission.CAMERA, shadowOf(denied).lastRequestedPermission.requestedPermissions[0])
        // Request code 1 with a denial finishes the camera screen.
        denied.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(denied.isFinishing)

        val (camera, path) = captured()
        // GlobalApplication.isCapView is app-wide state: true after a capture, false once
        // cameraClose is tapped.
        assertTrue(GlobalApplication.isCapView)
        // The capture is a real file in the FOLDER_SAVE_PHOTO folder whose name starts with image.
        assertTrue(File(path).exists() && path.contains("/${AppConst.FOLDER_SAVE_PHOTO}/image"))
        click(camera, R.id.cameraPortrait)
        assertEquals(path, open(camera, MainPortraitActivity::class.java, false).intent.getStringExtra("PATH_INTENT_PORTRAIT"))
        click(camera, R.id.cameraClose)
        assertFalse(GlobalApplication.isCapView)
        click(camera, R.id.cameraGallery)
        open(camera, PhotoGalleryActivity::class.java, false)
        click(camera, R.id.cameraBack)
        assertTrue(camera.isFinishing)
    }

    @Test
    fun mapsItsThreeEditorTypesToTheEditors() {
        val (camera, path) = captured()
        // Holds the Frame button's editor intent so that it can be driven after the loop.
        var frameEditor = Intent()
        for ((id, type) in listOf(R.id.cameraEditor to TypePhotoEditor.PHOTO_EDITOR, R.id.cameraFrame to TypePhotoEditor.PHOTO_FRAME,
                R.id.cameraCollage to TypePhotoEditor.PHOTO_COLLAGE)) {
            click(camera, id)
            val editor = open(camera, PhotoEditorActivity::class.java, false).intent
            if (id == R.id.cameraFrame) frameEditor = editor
            assertEquals(type, editor.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR"))
            assertEquals(path, editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
        }
        // the Frame button's editor asks for the frame and frames the captured picture
        val frame = FramesDialogRun.CONTENT + "frames/sea/frame_2.png"
        // editor() feeds the chosen frame back as the editor's result and returns the editor being
        // framed plus the intent it started.
        val (framing, asked) = FramesDialogRun.editor(frameEditor, Intent().putExtra("BUNDLE_KEY_FRAME_PATH", frame))
        assertEquals(PhotoFrameActivity::class.java.name, asked.component!!.className)
        val captured = BitmapFactory.decodeFile(path)
        // The centre pixel of the captured picture is the colour given to assertFramed for the
        // photo inside the frame.
        FramesDialogRun.assertFramed(FramesDialogRun.save(framing), frame, captured.getPixel(captured.width / 2, captured.height / 2))
    }
}
