package g3.modulefastdoubleexposure.ui

import android.graphics.Color
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.example.activity.PhotoEditorActivity
import g3.module.exposure.ui.EffectJobs.BLUE
import g3.module.exposure.ui.EffectJobs.GREY
import g3.module.exposure.ui.EffectJobs.RED
import g3.module.exposure.ui.EffectJobs.click
import g3.module.exposure.ui.EffectJobs.close
import g3.module.exposure.ui.EffectJobs.menu
import g3.module.exposure.ui.EffectJobs.near
import g3.module.exposure.ui.EffectJobs.open
import g3.module.exposure.ui.EffectJobs.photo
import g3.module.exposure.ui.EffectJobs.saved
import g3.module.exposure.ui.EffectJobs.shown
import g3.module.exposure.ui.EffectJobs.started
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class G3FastDoubleExposureTest {
    private fun screen(): Pair<android.app.Activity, G3FastDoubleExposure> {
        val person = photo("fde_person.png", 80, 100) { x, y -> if (x in 25..55 && y in 20..90) RED else GREY }
        val menu = menu({ it.onAutoDoubleExpo() }, person, photo("fde_second.png", 40, 50) { _, _ -> BLUE })
        val fde = open(menu, G3FastDoubleExposure::class.java)
        near(MIX, shown(fde).getPixel(40, 50), 6)
        near(GREY, shown(fde).getPixel(5, 5), 3)
        return menu to fde
    }

    @Test
    fun fillsThePersonWithTheSecondPhotoAndSaves() {
        val (menu, fde) = screen()
        click(fde, R.id.a11Save)
        close(menu, fde)
        near(MIX, saved(menu, ContinueWith.AUTO_DOUBLE_EXPOSURE).getPixel(40, 50), 8)
    }

    @Test
    fun editGoesOnToTheEditor() {
        val (menu, fde) = screen()
        click(fde, R.id.a11Action)
        close(menu, fde)
        val path = shadowOf(fde).resultIntent.getStringExtra("FDE_PATH_EDITOR")
        assertEquals(path, started(menu, PhotoEditorActivity::class.java)!!.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
    }

    private companion object {
        /** 80% of the second photo's blue over the person's red. */
        val MIX = Color.rgb((200 * 51 + 40 * 204) / 255, (40 * 51 + 60 * 204) / 255, (40 * 51 + 200 * 204) / 255)
    }
}
