package g3.example.activity

import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs.GREY
import g3.module.pichmanwithhuawei.CutOutJobs.RED
import g3.module.pichmanwithhuawei.CutOutJobs.close
import g3.module.pichmanwithhuawei.CutOutJobs.menu
import g3.module.pichmanwithhuawei.CutOutJobs.near
import g3.module.pichmanwithhuawei.CutOutJobs.open
import g3.module.pichmanwithhuawei.CutOutJobs.person
import g3.module.pichmanwithhuawei.CutOutJobs.saved
import g3.module.pichmanwithhuawei.CutOutJobs.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainPortraitActivityTest {
    private fun redBeside(bitmap: android.graphics.Bitmap) = android.graphics.Color.red(bitmap.getPixel(32, 100)) - android.graphics.Color.red(GREY)

    @Test
    fun blursAroundThePersonByTheBarAndSaves() {
        val menu = menu({ it.onPortrait() }, person())
        val portrait = open(menu, MainPortraitActivity::class.java)
        assertEquals(portrait.getString(R.string.a10_done), portrait.findViewById<TextView>(R.id.a10Save).text)
        val weak = redBeside(shown(portrait))
        val bar = portrait.findViewById<SeekBar>(R.id.a10Seek)
        bar.progress = 25
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertTrue(redBeside(shown(portrait)) < weak)
        near(RED, shown(portrait).getPixel(60, 100))
        portrait.findViewById<View>(R.id.a10Save).performClick()
        close(menu, portrait)
        val photo = saved(menu, ContinueWith.PORTRAIT)
        near(RED, photo.getPixel(60, 100))
        assertTrue(redBeside(photo) < -10)
    }
}
