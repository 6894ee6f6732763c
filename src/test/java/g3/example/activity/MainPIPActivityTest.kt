package g3.example.activity

import android.graphics.Color
import android.widget.EditText
import android.widget.LinearLayout
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.exposure.ui.EffectJobs.BLUE
import g3.module.exposure.ui.EffectJobs.GREEN
import g3.module.exposure.ui.EffectJobs.RED
import g3.module.exposure.ui.EffectJobs.click
import g3.module.exposure.ui.EffectJobs.close
import g3.module.exposure.ui.EffectJobs.item
import g3.module.exposure.ui.EffectJobs.menu
import g3.module.exposure.ui.EffectJobs.near
import g3.module.exposure.ui.EffectJobs.open
import g3.module.exposure.ui.EffectJobs.photo
import g3.module.exposure.ui.EffectJobs.pick
import g3.module.exposure.ui.EffectJobs.saved
import g3.module.exposure.ui.EffectJobs.shown
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainPIPActivityTest {
    private fun invert(c: Int) = Color.rgb(255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c))

    @Test
    fun framesTheSecondPhotoOverTheFirstBlurredFiltersAndSaves() {
        val back = photo("pip_back.png", 120, 90) { x, _ -> if (x < 60) RED else BLUE }
        val menu = menu({ it.onPip() }, back, photo("pip_front.png", 60, 60) { _, _ -> GREEN })
        val pip = open(menu, MainPIPActivity::class.java)
        item(pip, 1).performClick()
        near(GREEN, shown(pip).getPixel(36, 20))
        near(RED, shown(pip).getPixel(3, 45))
        val edge = shown(pip).getPixel(60, 5)
        assertTrue(Color.red(edge) in 60..180 && Color.blue(edge) in 60..180)
        // the last filter is locked: onShowAdsFilter runs, then it applies
        val tabs = pip.findViewById<LinearLayout>(R.id.a11Tabs)
        tabs.getChildAt(1).performClick()
        val last = pip.findViewById<LinearLayout>(R.id.a11Items).childCount - 1
        assertEquals("\u25B6", item(pip, last).text)
        item(pip, last).performClick()
        assertEquals("Invert", item(pip, last).text)
        near(invert(GREEN), shown(pip).getPixel(60, 45))
        tabs.getChildAt(2).performClick()
        item(pip, 0).performClick()
        near(invert(0xFFFFD600.toInt()), shown(pip).getPixel(107, 13))
        tabs.getChildAt(3).performClick()
        pip.findViewById<EditText>(R.id.a11Text).setText("PIP")
        val before = shown(pip)
        click(pip, R.id.a11TextAdd)
        assertTrue(shown(pip).sameAs(before).not())
        click(pip, R.id.a11Save)
        close(menu, pip)
        near(invert(GREEN), saved(menu, ContinueWith.PIP).getPixel(60, 45))
    }

    @Test
    fun opensOnOneOrTwoPhotosOnly() {
        val path = photo("pip_one.png", 40, 40) { _, _ -> RED }
        val menu = menu({ it.onPip() }, path)
        val pip = open(menu, MainPIPActivity::class.java, false).intent
        assertEquals(path, pip.getStringExtra("MPIP_PATH_INTENT_BACKGROUND"))
        assertEquals(path, pip.getStringExtra("MPIP_PATH_INTENT_FOREGROUND"))
        menu.onHomeHdPhotoListener!!.onPip()
        pick(menu, path, path, path)
        assertNull(shadowOf(menu).nextStartedActivityForResult)
    }
}
