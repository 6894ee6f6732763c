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
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainBlenderActivityTest {
    @Test
    fun blendsTheTwoPhotosWithModeAndOpacityAndSaves() {
        val first = photo("blend_1.png", 80, 60) { _, _ -> Color.rgb(200, 100, 50) }
        val menu = menu({ it.onBlender() }, first, photo("blend_2.png", 40, 40) { _, _ -> Color.rgb(100, 200, 250) })
        val blender = open(menu, MainBlenderActivity::class.java)
        near(Color.rgb(150, 150, 150), shown(blender).getPixel(40, 30), 4)
        item(blender, 1).performClick()
        blender.findViewById<SeekBar>(R.id.a11Seek).progress = 100
        near(Color.rgb(78, 78, 49), shown(blender).getPixel(40, 30), 4)
        click(blender, R.id.a11Save)
        close(menu, blender)
        near(Color.rgb(78, 78, 49), saved(menu, ContinueWith.BLENDER).getPixel(40, 30), 6)
    }
}
