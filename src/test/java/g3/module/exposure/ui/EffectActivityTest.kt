package g3.module.exposure.ui

import android.app.Activity
import g3.example.R
import g3.example.activity.MainAutoFilter
import g3.example.activity.MainBlenderActivity
import g3.example.activity.MainMirrorActivity
import g3.example.activity.MainMotionActivity
import g3.example.activity.MainPIPActivity
import g3.module.brush.BrushActivity
import g3.module.exposure.ui.EffectJobs.RED
import g3.module.exposure.ui.EffectJobs.click
import g3.module.exposure.ui.EffectJobs.photo
import g3.module.exposure.utils.ExposureUtils
import g3.modulefastdoubleexposure.ui.G3FastDoubleExposure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EffectActivityTest {
    @Test
    fun backInEachEditorLeavesWithoutAResult() {
        val path = photo("back.png", 40, 40) { _, _ -> RED }
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val starts = listOf<() -> Unit>(
            { MainPIPActivity.startActivity(path, path, host, "START_MENU") },
            { MainMirrorActivity.start(host, 1811, path, "START_PHOTO_EDIT") },
            { MainMotionActivity.startActivityIntent(host, path) },
            { MainBlenderActivity.startActivityIntent(host, path, path) },
            { ExposureUtils.startDoubleExposure(path, host) },
            { G3FastDoubleExposure.startActivity(path, path, host) },
            { MainAutoFilter.startActivity(path, host) },
            { BrushActivity.startActivity(path, host) }
        )
        for (start in starts) {
            start()
            val intent = shadowOf(host).nextStartedActivityForResult.intent
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(intent.component!!.className) as Class<Activity>
            val screen = Robolectric.buildActivity(type, intent).setup().get()
            click(screen, R.id.a11Back)
            assertTrue(type.name, screen.isFinishing)
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        }
    }
}
