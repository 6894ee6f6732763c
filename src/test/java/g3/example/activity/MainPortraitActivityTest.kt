/*
 * Tests MainPortraitActivity opened from the menu's portrait entry on the person photo. It
 * compares how far the body's red spreads into the grey beside it before and after the blur bar is
 * moved, then saves and checks the photo returned to the menu.
 */
package g3.example.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainPortraitActivityTest {
    /** How much of the body's red the grey background 3 px beside it took (negative: more). */
    private fun redBeside(bitmap: Bitmap) = Color.red(bitmap.getPixel(32, 100)) - Color.red(CutOutJobs.GREY)

    @Test
    fun blursAroundThePersonByTheBarAndSaves() = with(CutOutJobs) {
        val menu = menu({ it.onPortrait() }, person())
        val portrait = open(menu, MainPortraitActivity::class.java)
        // The save button carries the button_done label here.
        assertEquals(portrait.getString(R.string.button_done), portrait.findViewById<TextView>(R.id.effectSave).text)
        val weak = redBeside(shown(portrait))
        val bar = portrait.findViewById<SeekBar>(R.id.effectSeek)
        bar.progress = 25
        // Setting progress in code does not call onStopTrackingTouch, so the test calls it
        // directly to apply the new strength.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        // A stronger blur spreads more of the body's red into the grey, so the value drops below
        // the first reading.
        assertTrue(redBeside(shown(portrait)) < weak)
        near(RED, shown(portrait).getPixel(60, 100))
        portrait.findViewById<View>(R.id.effectSave).performClick()
        close(menu, portrait)
        val photo = saved(menu, ContinueWith.PORTRAIT)
        near(RED, photo.getPixel(60, 100))
        // In the saved photo, pixel (32, 100) must differ from GREY's red by more than 10.
        assertTrue(redBeside(photo) < -10)
    }
}
