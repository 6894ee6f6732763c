package g3.module.dripphoto.ui

import android.graphics.Color
import android.view.View
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs.RED
import g3.module.pichmanwithhuawei.CutOutJobs.close
import g3.module.pichmanwithhuawei.CutOutJobs.item
import g3.module.pichmanwithhuawei.CutOutJobs.menu
import g3.module.pichmanwithhuawei.CutOutJobs.near
import g3.module.pichmanwithhuawei.CutOutJobs.open
import g3.module.pichmanwithhuawei.CutOutJobs.person
import g3.module.pichmanwithhuawei.CutOutJobs.saved
import g3.module.pichmanwithhuawei.CutOutJobs.shown
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DripReskinActivityTest {
    @Test
    fun cutsThePersonOutPutsDripsUnderItAndSaves() {
        val menu = menu({ it.onDrip() }, person())
        val cut = open(menu, CutBackgroundHuaweiActivity::class.java)
        assertEquals(0, Color.alpha(shown(cut).getPixel(5, 5)))
        cut.findViewById<View>(R.id.a10Save).performClick()
        close(menu, cut)
        val drip = open(menu, DripReskinActivity::class.java)
        item(drip, 1).performClick()
        val shown = shown(drip)
        near(0xFFFFEB3B.toInt(), shown.getPixel(2, 140))
        near(Color.BLACK, shown.getPixel(37, 140))
        near(RED, shown.getPixel(60, 100))
        drip.findViewById<View>(R.id.a10Save).performClick()
        close(menu, drip)
        val photo = saved(menu, ContinueWith.DRIP)
        near(Color.BLACK, photo.getPixel(37, 140))
        near(0xFFFFEB3B.toInt(), photo.getPixel(2, 140))
    }
}
