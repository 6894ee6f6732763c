package g3.module.brush

import android.graphics.Color
import android.view.MotionEvent
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.exposure.ui.EffectJobs.BLUE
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
import g3.module.exposure.ui.EffectJobs.touch
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BrushActivityTest {
    private fun stroke(brush: BrushActivity) {
        touch(brush, MotionEvent.ACTION_DOWN, 20f, 50f)
        touch(brush, MotionEvent.ACTION_MOVE, 50f, 50f)
        touch(brush, MotionEvent.ACTION_UP, 80f, 50f)
    }

    @Test
    fun paintsStrokesUndoesAndSaves() {
        val menu = menu({ it.onBrush() }, photo("brush.png", 100, 100) { _, _ -> Color.WHITE })
        val brush = open(menu, BrushActivity::class.java)
        item(brush, 3).performClick()
        stroke(brush)
        near(Color.BLUE, shown(brush).getPixel(50, 50))
        near(Color.WHITE, shown(brush).getPixel(50, 10))
        click(brush, R.id.a11Action)
        near(Color.WHITE, shown(brush).getPixel(50, 50))
        item(brush, 0).performClick()
        stroke(brush)
        near(Color.RED, shown(brush).getPixel(70, 50))
        click(brush, R.id.a11Save)
        close(menu, brush)
        near(Color.RED, saved(menu, ContinueWith.BRUSH).getPixel(70, 50))
    }
}
