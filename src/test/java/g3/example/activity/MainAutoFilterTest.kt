package g3.example.activity

import android.graphics.Color
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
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
import g3.module.exposure.ui.EffectJobs.started
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainAutoFilterTest {
    private fun grey(c: Int) = near(Color.rgb(Color.red(c), Color.red(c), Color.red(c)), c, 4)

    private fun filter(): Pair<MenuActivity, MainAutoFilter> {
        val menu = menu({ it.onAutoFilter() }, photo("filter.png", 60, 40) { _, _ -> RED })
        val filter = open(menu, MainAutoFilter::class.java)
        item(filter, 1).performClick()
        grey(shown(filter).getPixel(30, 20))
        return menu to filter
    }

    @Test
    fun appliesTheChosenFilterAndSavesWithPositionMinusOne() {
        val (menu, filter) = filter()
        click(filter, R.id.a11Save)
        assertEquals("B&W", shadowOf(filter).resultIntent.getStringExtra("MDSF_DATA_SUCCESS_NAME_EN"))
        assertEquals(-1, shadowOf(filter).resultIntent.getIntExtra("MDSF_DATA_SUCCESS_POSITION", 0))
        close(menu, filter)
        grey(saved(menu, ContinueWith.AUTO_FILTER).getPixel(30, 20))
    }

    @Test
    fun editGoesOnToTheEditorWithTheFilteredPhoto() {
        val (menu, filter) = filter()
        click(filter, R.id.a11Action)
        close(menu, filter)
        val editor = started(menu, PhotoEditorActivity::class.java)!!
        assertEquals(shadowOf(filter).resultIntent.getStringExtra("MDSF_PATH_SHARE"), editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
        assertNull(started(menu, SavedPhotoActivity::class.java))
    }
}
