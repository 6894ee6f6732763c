package g3.example.activity

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.exposure.ui.EffectJobs.BLUE
import g3.module.exposure.ui.EffectJobs.GREEN
import g3.module.exposure.ui.EffectJobs.GREY
import g3.module.exposure.ui.EffectJobs.RED
import g3.module.exposure.ui.EffectJobs.click
import g3.module.exposure.ui.EffectJobs.close
import g3.module.exposure.ui.EffectJobs.item
import g3.module.exposure.ui.EffectJobs.menu
import g3.module.exposure.ui.EffectJobs.near
import g3.module.exposure.ui.EffectJobs.open
import g3.module.exposure.ui.EffectJobs.photo
import g3.module.exposure.ui.EffectJobs.saved
import g3.module.exposure.ui.EffectJobs.shown
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainMirrorActivityTest {
    @Test
    fun mirrorsHalvesUnlocksByVideoAndSaves() {
        val colors = intArrayOf(RED, BLUE, GREEN, GREY)
        val menu = menu({ it.onMirror() }, photo("mirror.png", 100, 60) { x, y -> colors[x / 50 + y / 30 * 2] })
        val mirror = open(menu, MainMirrorActivity::class.java)
        near(RED, shown(mirror).getPixel(90, 10))
        item(mirror, 1).performClick()
        near(BLUE, shown(mirror).getPixel(10, 10))
        // the last mode is locked: the rewarded video (never filled) unlocks and applies it
        assertEquals("\u25B6", item(mirror, 5).text)
        item(mirror, 5).performClick()
        assertEquals("\u2198", item(mirror, 5).text)
        near(GREY, shown(mirror).getPixel(10, 10))
        click(mirror, R.id.a11Save)
        close(menu, mirror)
        val photo = saved(menu, ContinueWith.MIRROR)
        near(GREY, photo.getPixel(10, 10))
        near(GREY, photo.getPixel(90, 10))
    }
}
