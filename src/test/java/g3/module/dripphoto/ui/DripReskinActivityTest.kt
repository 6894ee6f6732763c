/*
 * Robolectric check of the drip job as a user runs it. The person photo is first cut out on the
 * background screen, and that result goes back to MenuActivity, which then opens the drip screen.
 * The drip screen's view and its saved photo are both checked by pixel colors.
 */
package g3.module.dripphoto.ui

import android.graphics.Color
import android.view.View
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DripReskinActivityTest {
    @Test
    fun cutsThePersonOutPutsDripsUnderItAndSaves() = with(CutOutJobs) {
        val menu = menu({ it.onDrip() }, person())
        val cut = open(menu, CutBackgroundHuaweiActivity::class.java)
        // Pixel (5,5) is grey background in person(), so an alpha of 0 shows the background was
        // removed before saving.
        assertEquals(0, Color.alpha(shown(cut).getPixel(5, 5)))
        cut.findViewById<View>(R.id.effectSave).performClick()
        close(menu, cut)
        val drip = open(menu, DripReskinActivity::class.java)
        item(drip, 1).performClick()
        // black drips run down from the body's lower edge (row 130) over the yellow background
        near(Color.BLACK, shown(drip).getPixel(37, 140))
        near(0xFFFFEB3B.toInt(), shown(drip).getPixel(2, 140))
        // (60,100) lies inside the body rectangle (x 35..85, y 63..130), so the person stays red
        // on top of the drips.
        near(RED, shown(drip).getPixel(60, 100))
        drip.findViewById<View>(R.id.effectSave).performClick()
        close(menu, drip)
        val photo = saved(menu, ContinueWith.DRIP)
        near(Color.BLACK, photo.getPixel(37, 140))
        near(0xFFFFEB3B.toInt(), photo.getPixel(2, 140))
    }
}
