package g3.example.activity

import android.graphics.Color
import android.widget.SeekBar
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.exposure.ui.EffectJobs.click
import g3.module.exposure.ui.EffectJobs.close
import g3.module.exposure.ui.EffectJobs.item
import g3.module.exposure.ui.EffectJobs.menu
import g3.module.exposure.ui.EffectJobs.near
import g3.module.exposure.ui.EffectJobs.open
import g3.module.exposure.ui.EffectJobs.photo
import g3.module.exposure.ui.EffectJobs.saved
import g3.module.exposure.ui.EffectJobs.shown
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainMotionActivityTest {
    private fun grey(c: Int) = Color.red(c) in 20..220

    @Test
    fun streaksThePhotoAlongTheDirectionAndStrengthAndSaves() {
        val menu = menu({ it.onMotion() }, photo("motion.png", 120, 60) { x, _ -> if (x in 50..69) Color.WHITE else Color.BLACK })
        val motion = open(menu, MainMotionActivity::class.java)
        assertTrue(grey(shown(motion).getPixel(72, 30)))
        item(motion, 1).performClick()
        near(Color.BLACK, shown(motion).getPixel(72, 30))
        item(motion, 0).performClick()
        near(Color.BLACK, shown(motion).getPixel(95, 30))
        motion.findViewById<SeekBar>(R.id.a11Seek).progress = 100
        assertTrue(grey(shown(motion).getPixel(95, 30)))
        click(motion, R.id.a11Save)
        close(menu, motion)
        assertTrue(grey(saved(menu, ContinueWith.MOTION).getPixel(95, 30)))
    }
}
