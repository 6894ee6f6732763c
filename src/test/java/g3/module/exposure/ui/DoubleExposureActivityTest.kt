package g3.module.exposure.ui

import android.content.Intent
import android.graphics.Color
import android.widget.SeekBar
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.example.activity.MenuActivity
import g3.module.exposure.ui.EffectJobs.click
import g3.module.exposure.ui.EffectJobs.close
import g3.module.exposure.ui.EffectJobs.idle
import g3.module.exposure.ui.EffectJobs.item
import g3.module.exposure.ui.EffectJobs.near
import g3.module.exposure.ui.EffectJobs.open
import g3.module.exposure.ui.EffectJobs.photo
import g3.module.exposure.ui.EffectJobs.saved
import g3.module.exposure.ui.EffectJobs.shown
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DoubleExposureActivityTest {
    @Test
    fun screensTheChosenPictureOverThePhotoAndSaves() {
        val grey = Color.rgb(60, 60, 60)
        val path = photo("exposure.png", 100, 100) { _, _ -> grey }
        val intent = Intent().putExtra("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH", ContinueWith.DOUBLE_EXPOSURE.value)
            .putExtra("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH", path)
        val menu = Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
        idle()
        val exposure = open(menu, DoubleExposureActivity::class.java)
        near(Color.rgb(60, 154, 196), shown(exposure).getPixel(50, 50), 6)
        near(grey, shown(exposure).getPixel(2, 2), 3)
        item(exposure, 1).performClick()
        exposure.findViewById<SeekBar>(R.id.a11Seek).progress = 100
        near(Color.rgb(255, 78, 112), shown(exposure).getPixel(50, 50), 6)
        click(exposure, R.id.a11Save)
        close(menu, exposure)
        near(Color.rgb(255, 78, 112), saved(menu, ContinueWith.DOUBLE_EXPOSURE).getPixel(50, 50), 8)
    }
}
