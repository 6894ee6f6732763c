/*
 * Opens MainSkyEditorActivity on the landscape picture from the menu's sky entry. It checks that a
 * chosen sky replaces the top while the land at (60, 80) stays GREEN, that a locked sky unlocks
 * and applies, and that a filter from the second tab turns the saved land grey.
 */
package g3.example.activity

import android.graphics.Color
import android.view.View
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainSkyEditorActivityTest {
    @Test
    fun replacesTheSkyUnlocksByVideoFiltersAndSaves() = with(CutOutJobs) {
        val menu = menu({ it.onSkyPhoto() }, landscape())
        val sky = open(menu, MainSkyEditorActivity::class.java)
        item(sky, 0).performClick()
        near(0xFF1565C0.toInt(), shown(sky).getPixel(60, 0))
        near(GREEN, shown(sky).getPixel(60, 80))
        // the last sky is locked: the rewarded video (never filled) unlocks and applies it
        item(sky, 3).performClick()
        // The unlock clears the item's text, so waitFor polls for an empty label before the sky is
        // sampled.
        waitFor { item(sky, 3).text == "" }
        near(0xFFAD1457.toInt(), shown(sky).getPixel(60, 0))
        tab(sky, 1).performClick()
        item(sky, 1).performClick()
        sky.findViewById<View>(R.id.effectSave).performClick()
        close(menu, sky)
        val land = saved(menu, ContinueWith.SKY).getPixel(60, 80)
        near(Color.rgb(117, 117, 117), land)
        // A grey pixel has all three channels equal; each may be within 8 of its red.
        near(Color.rgb(Color.red(land), Color.red(land), Color.red(land)), land, 8)
    }
}
