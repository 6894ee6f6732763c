/*
 * Robolectric tests of SpiralEditorActivity and MenuActivity.optimizeFile, built on the CutOutJobs
 * helpers. A test makes a photo, opens the editor from a MenuActivity set to spiral or colour
 * splash, acts on the editor's views, saves and closes. It then checks the menu's SPIRAL result
 * pixel by pixel with near. Other tests cover the sheet shown when there is no person and the
 * downscaling of wide photos.
 */
package lib.editoremoji

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.activity.MenuActivity
import g3.module.pichmanwithhuawei.CutOutJobs.BLUE
import g3.module.pichmanwithhuawei.CutOutJobs.GREEN
import g3.module.pichmanwithhuawei.CutOutJobs.RED
import g3.module.pichmanwithhuawei.CutOutJobs.close
import g3.module.pichmanwithhuawei.CutOutJobs.idle
import g3.module.pichmanwithhuawei.CutOutJobs.menu
import g3.module.pichmanwithhuawei.CutOutJobs.near
import g3.module.pichmanwithhuawei.CutOutJobs.open
import g3.module.pichmanwithhuawei.CutOutJobs.photo
import g3.module.pichmanwithhuawei.CutOutJobs.saved
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import mylibsutil.util.SCREEN
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpiralEditorActivityTest {
    /** A red "person" in the middle of a plain photo. */
    private fun person(back: Int) = photo("person.png", 100, 100) { x, y -> if (x in 35..64 && y in 10..94) RED else back }

    private fun editor(menu: MenuActivity) = open(menu, SpiralEditorActivity::class.java).also { idle() }

    private fun click(screen: Activity, id: Int) = screen.findViewById<View>(id).performClick()

    @Test
    fun spiralWindsAroundThePersonOverAPickedBackgroundAndSaves() {
        val menu = menu({ it.onSprial() }, person(GREEN))
        val editor = editor(menu)
        // the second spiral, an ellipse: its top half behind the person, its lower half in front
        editor.findViewById<LinearLayout>(R.id.spiralItems).getChildAt(2).performClick()
        click(editor, R.id.spiralTabBackground)
        click(editor, R.id.spiralPick)
        // The picker is not run; the editor instead receives a result for the picker's intent,
        // carrying the blue photo's path under KEY_GET_IMAGE.
        val pick = open(editor, DirectPickImageActivity::class.java, false).intent
        val bg = photo("bg.png", 50, 50) { _, _ -> BLUE }
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(bg)))
        waitFor { editor.findViewById<ImageView>(R.id.layerBg).drawable != null }
        editor.findViewById<SeekBar>(R.id.spiralOpacity).progress = 50
        click(editor, R.id.spiralSave)
        close(menu, editor)
        val photo = saved(menu, ContinueWith.SPIRAL)
        near(Color.rgb(65, 135, 140), photo.getPixel(5, 5))
        near(RED, photo.getPixel(50, 33))
        near(RED, photo.getPixel(45, 90))
        // (50, 67) on the figure's lower half and (15, 50) beside it both take the spiral colour,
        // so the lower half of the ellipse lies in front of the person.
        listOf(photo.getPixel(50, 67), photo.getPixel(15, 50)).forEach { near(0xFFFF00E5.toInt(), it) }
    }

    @Test
    fun noPersonShowsTheSheetWhoseOkClosesTheEditor() {
        val editor = editor(menu({ it.onSprial() }, photo("plain.png", 60, 60) { _, _ -> GREEN }))
        // A plain green photo has no person, so the editor adds the DiaLogCheckSpiral sheet under
        // this tag, and its OK must finish the editor.
        val sheet = editor.supportFragmentManager.findFragmentByTag("DiaLogCheckSpiral") as DiaLogCheckSpiral
        sheet.requireView().findViewById<View>(R.id.btnOk).performClick()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun colorSplashKeepsThePersonAndTouchedColourAddsTextAndSaves() {
        val menu = menu({ it.onColorSplash() }, person(BLUE))
        val editor = editor(menu)
        val stage = editor.findViewById<View>(R.id.spiralStage)
        // Touches 15 % across and halfway down, which is (15, 50) on the 100×100 photo, a blue
        // background point.
        stage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, stage.width * 0.15f, stage.height * 0.5f, 0))
        click(editor, R.id.spiralTabText)
        editor.findViewById<EditText>(R.id.spiralTextEdit).setText("Hi")
        click(editor, R.id.spiralTextClose)
        assertEquals("Hi", editor.findViewById<TextView>(R.id.spiralText).text.toString())
        click(editor, R.id.spiralSave)
        close(menu, editor)
        val photo = saved(menu, ContinueWith.SPIRAL)
        near(RED, photo.getPixel(50, 20))
        near(BLUE, photo.getPixel(15, 50))
        // (85, 50) is the same blue background but away from the touch, and must come out grey, so
        // only the touched area keeps its colour.
        near(Color.rgb(124, 124, 124), photo.getPixel(85, 50))
    }

    @Test
    fun optimizeFileDownscalesOnlyPhotosWiderThanTheScreen() {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // With true, a photo twice the screen width is scaled to SCREEN.width at the same 2:1
        // shape; for example, 2160×1080 on a 1080-wide screen becomes 1080×540.
        val wide = photo("wide.png", SCREEN.width * 2, SCREEN.width) { _, _ -> RED }
        val small = BitmapFactory.decodeFile(menu.optimizeFile(wide, true))
        assertEquals(SCREEN.width, small.width)
        assertEquals(SCREEN.width / 2, small.height)
        val narrow = photo("narrow.png", SCREEN.width, 20) { _, _ -> RED }
        // A photo exactly as wide as the screen is left as it is: the same path comes back.
        assertEquals(narrow, menu.optimizeFile(narrow, false))
    }
}
