/*
 * Tests BlurBackgroundActivity, reached through MenuActivity's continue-with flow after the
 * cut-out screen it opens has returned. The CutOutJobs helpers provide the person photo path, open
 * and close the chained activities, and read the shown and saved bitmaps. Each test thus starts on
 * a screen whose loading layout is gone. The tests check the mask over the blurred background,
 * press-to-compare, saving at 120:160, the minimum blur radius and the leave dialog.
 */
package g3.example.activity

import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BlurBackgroundActivityTest {
    /** MenuActivity continuing with blur background, as the saved screen asks, and the cut-out done. */
    private fun blurBackground(cutOut: Boolean = true) = with(CutOutJobs) {
        val menu = Robolectric.buildActivity(MenuActivity::class.java, Intent()
            .putExtra("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH", ContinueWith.BLUR_BACKGROUND.value)
            .putExtra("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH", person())).setup().get()
        val screen = open(menu, BlurBackgroundActivity::class.java)
        val cut = open(screen, CutBackgroundHuaweiActivity::class.java)
        // cutOut false presses effectBack instead of effectSave; either way, the loading layout
        // must end up hidden for waitFor to return.
        cut.findViewById<View>(if (cutOut) R.id.effectSave else R.id.effectBack).performClick()
        close(screen, cut)
        waitFor { screen.findViewById<View>(R.id.layoutLoadingBlurBackground).visibility == View.GONE }
        screen
    }

    /**
     * Sends one pointer event at (5,5) with down time 0, enough for the container's press
     * handling.
     */
    private fun touch(view: View, action: Int) =
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 5f, 5f, 0))

    @Test
    fun showsThePersonOverTheBlurredPhotoAndSaves() = with(CutOutJobs) {
        val screen = blurBackground()
        val mask = shown(screen, R.id.imageMask)
        near(RED, mask.getPixel(60, 100))
        // Outside the person the mask is fully transparent, so the blurred background shows
        // through.
        assertEquals(0, Color.alpha(mask.getPixel(5, 5)))
        assertNotEquals(GREY, shown(screen, R.id.imageBg).getPixel(32, 100))
        val container = screen.findViewById<View>(R.id.layoutContainer)
        // Holding down shows the unedited original, and releasing hides it again.
        touch(container, MotionEvent.ACTION_DOWN)
        assertTrue(screen.findViewById<View>(R.id.imageOrigin).isShown)
        touch(container, MotionEvent.ACTION_UP)
        assertFalse(screen.findViewById<View>(R.id.imageOrigin).isShown)
        screen.findViewById<View>(R.id.btnTopSaveBlurBackground).performClick()
        val photo = saved(screen, ContinueWith.BLUR_BACKGROUND)
        // The 120:160 aspect is kept within 2 px; for example, a photo 300 wide must be 400 tall.
        assertEquals(photo.width * 160 / 120f, photo.height.toFloat(), 2f)
        near(RED, photo.getPixel(photo.width / 2, photo.height * 100 / 160))
        assertTrue(screen.isFinishing)
    }

    @Test
    fun backingOutOfTheCutOutHidesTheSpinner() {
        // Its only checks are the ones inside blurBackground, chiefly that waitFor sees the
        // loading layout hidden.
        blurBackground(cutOut = false)
    }

    @Test
    fun blurRadiusIsAtLeastTwoAndBackAsksBeforeLeaving() {
        val screen = blurBackground()
        val bar = screen.findViewById<SeekBar>(R.id.seekBarBlurBackground)
        bar.progress = 0
        // Progress 0 is raised to 2 once tracking stops, and the label follows it.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        assertEquals(2, bar.progress)
        assertEquals("2", screen.findViewById<TextView>(R.id.txtPercentBlurBackground).text)
        screen.findViewById<View>(R.id.btnBackTopBarBlurBackground).performClick()
        // Stay keeps the screen open; only Leave, reached here through the system back, finishes
        // it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.blurbgStay).performClick()
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.blurbgLeave).performClick()
        assertTrue(screen.isFinishing)
    }
}
