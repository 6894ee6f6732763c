/*
 * Runs MainAutoBackgroundChanger through the CutOutJobs helpers, which the with block brings into
 * scope. One test enters from the background-changer entry on the person photo, picks a
 * background, switches to the second tab, saves and checks the photo given back to the menu. The
 * other enters from the blur entry and follows the edit button to PhotoEditorActivity with the
 * shown image.
 */
package g3.example.activity

import android.graphics.BitmapFactory
import android.view.View
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainAutoBackgroundChangerTest {
    @Test
    fun keepsThePersonOverTheChosenBackgroundAndSaves() = with(CutOutJobs) {
        val menu = menu({ it.onBackgroundChanger() }, person())
        val changer = open(menu, MainAutoBackgroundChanger::class.java)
        item(changer, 1).performClick()
        // Pixel (3, 3) is background, so it shows the colour of item 1.
        near(0xFF1E88E5.toInt(), shown(changer).getPixel(3, 3))
        // the emoji category is locked here: the rewarded video opens it on its first pattern
        tab(changer, 1).performClick()
        // The tab's pattern arrives after the tap, so waitFor polls until the sampled pixel no
        // longer shows the earlier background.
        waitFor { shown(changer).getPixel(10, 10) != 0xFF1E88E5.toInt() }
        near(0xFFFFD600.toInt(), shown(changer).getPixel(10, 10))
        changer.findViewById<View>(R.id.effectSave).performClick()
        close(menu, changer)
        val photo = saved(menu, ContinueWith.AUTO_CHANGER_BACKGROUND)
        near(0xFFFFD600.toInt(), photo.getPixel(10, 10))
        // Pixel (60, 100) lies on the person, who stays RED over any background.
        near(RED, photo.getPixel(60, 100))
    }

    @Test
    fun blurBackgroundOpensOnTheBlurredPhotoAndEditGoesToTheEditor() = with(CutOutJobs) {
        val menu = menu({ it.onBlurBackground() }, person())
        val changer = open(menu, MainAutoBackgroundChanger::class.java)
        // the background beside the body takes some of the body's red
        assertNotEquals(GREY, shown(changer).getPixel(32, 100))
        near(RED, shown(changer).getPixel(60, 100))
        changer.findViewById<View>(R.id.effectEdit).performClick()
        close(menu, changer)
        val editor = shadowOf(menu).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name, editor.component!!.className)
        val edited = BitmapFactory.decodeFile(editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
        // The file handed to the editor must hold the same blurred pixel that was on screen.
        assertEquals(shown(changer).getPixel(32, 100), edited.getPixel(32, 100))
    }
}
