/*
 * Robolectric tests that run each effect editor the way a user does. A home handler on
 * MenuActivity and a pick answered through CutOutJobs start the editor, which is opened from the
 * intent MenuActivity started. Items, tabs and the slider are then clicked while pixels of the
 * shown bitmap are checked. Saving finishes the editor, close hands its result back to
 * MenuActivity, and the saved screen's photo is decoded and checked again. Screens must be opened
 * in the order MenuActivity starts them, because CutOutJobs.open drains the started-for-result
 * queue.
 */
package g3.module.exposure.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.MotionEvent
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.example.activity.MainAutoFilter
import g3.example.activity.MainBlenderActivity
import g3.example.activity.MainMirrorActivity
import g3.example.activity.MainMotionActivity
import g3.example.activity.MainPIPActivity
import g3.example.activity.MenuActivity
import g3.example.activity.PhotoEditorActivity
import g3.module.brush.BrushActivity
import g3.module.pichmanwithhuawei.CutOutJobs
import g3.module.pichmanwithhuawei.CutOutJobs.close
import g3.module.pichmanwithhuawei.CutOutJobs.idle
import g3.module.pichmanwithhuawei.CutOutJobs.item
import g3.module.pichmanwithhuawei.CutOutJobs.menu
import g3.module.pichmanwithhuawei.CutOutJobs.open
import g3.module.pichmanwithhuawei.CutOutJobs.photo
import g3.module.pichmanwithhuawei.CutOutJobs.pick
import g3.module.pichmanwithhuawei.CutOutJobs.saved
import g3.module.pichmanwithhuawei.CutOutJobs.shown
import g3.module.pichmanwithhuawei.CutOutJobs.started
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import g3.modulefastdoubleexposure.ui.G3FastDoubleExposure
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The effect editors' jobs, from MenuActivity's handler through the pick to the saved screen. */
@RunWith(RobolectricTestRunner::class)
class EffectActivityTest {
    /**
     * Channel values stay away from 0 and 255, so blends, blurs and inversions of these colors
     * give distinct mid-range results; for example invert(red) is (55,215,215).
     */
    private val red = Color.rgb(200, 40, 40)
    private val blue = Color.rgb(40, 60, 200)
    private val green = Color.rgb(40, 180, 60)
    private val grey = Color.rgb(128, 128, 128)

    private fun click(screen: Activity, id: Int) = screen.findViewById<TextView>(id).performClick()
    private fun slide(screen: Activity, value: Int) = screen.findViewById<SeekBar>(R.id.effectSeek).setProgress(value)
    /**
     * Narrows the default tolerance of CutOutJobs.near from 24 to 16 per channel for this class.
     */
    private fun near(expected: Int, actual: Int, tolerance: Int = 16) = CutOutJobs.near(expected, actual, tolerance)

    /**
     * Negates each channel and keeps alpha opaque; for example invert(green) = (215,75,195), the
     * value checked after the invert filter.
     */
    private fun invert(c: Int) = Color.rgb(255 - Color.red(c), 255 - Color.green(c), 255 - Color.blue(c))

    @Test
    fun pipFramesTheSecondPhotoOverTheFirstBlurredFiltersAndSaves() {
        // The left half (x 0..59) is red and the right half blue, so any blur shows up at x = 60.
        val back = photo("pip_back.png", 120, 90) { x, _ -> if (x < 60) red else blue }
        val menu = menu({ it.onPip() }, back, photo("pip_front.png", 60, 60) { _, _ -> green })
        val pip = open(menu, MainPIPActivity::class.java)
        item(pip, 1).performClick()
        near(green, shown(pip).getPixel(36, 20))
        near(red, shown(pip).getPixel(3, 45))
        val edge = shown(pip).getPixel(60, 5)
        // At the seam the blur mixes red (200,40,40) with blue (40,60,200), so the red and blue
        // channels both land mid-range instead of the 200 or 40 that either half alone would give.
        assertTrue(Color.red(edge) in 60..180 && Color.blue(edge) in 60..180)
        // the last filter is locked: onShowAdsFilter runs, then it applies
        val tabs = pip.findViewById<LinearLayout>(R.id.effectTabs)
        tabs.getChildAt(1).performClick()
        // While locked, item 6 shows a marker text; after the click it shows its filter name,
        // which proves the unlock ran before the filter was applied.
        assertEquals("\u25B6", item(pip, 6).text)
        item(pip, 6).performClick()
        assertEquals("Invert", item(pip, 6).text)
        near(invert(green), shown(pip).getPixel(60, 45))
        tabs.getChildAt(2).performClick()
        item(pip, 0).performClick()
        near(invert(0xFFFFD600.toInt()), shown(pip).getPixel(107, 13))
        tabs.getChildAt(3).performClick()
        pip.findViewById<EditText>(R.id.effectText).setText("PIP")
        val before = shown(pip)
        click(pip, R.id.effectTextAdd)
        // sameAs compares pixels with the bitmap taken before the text was added, so any drawn
        // text makes them differ.
        assertFalse(shown(pip).sameAs(before))
        click(pip, R.id.effectSave)
        close(menu, pip)
        near(invert(green), saved(menu, ContinueWith.PIP).getPixel(60, 45))
    }

    @Test
    fun pipOpensOnOneOrTwoPhotosOnly() {
        val path = photo("pip_one.png", 40, 40) { _, _ -> red }
        val menu = menu({ it.onPip() }, path)
        // With create false the editor is built but not created, and only its intent extras are
        // read.
        val pip = open(menu, MainPIPActivity::class.java, false).intent
        // When only one photo is picked, the same path goes into both the background and the
        // foreground extras.
        assertEquals(path, pip.getStringExtra("MPIP_PATH_INTENT_BACKGROUND"))
        assertEquals(path, pip.getStringExtra("MPIP_PATH_INTENT_FOREGROUND"))
        menu.onHomeHdPhotoListener!!.onPip()
        // The second run picks three paths, and no editor may be started for them.
        pick(menu, path, path, path)
        assertEquals(null, shadowOf(menu).nextStartedActivityForResult)
    }

    @Test
    fun mirrorReflectsHalvesUnlocksByVideoAndSaves() {
        val colors = intArrayOf(red, blue, green, grey)
        // Each pixel takes its color by index x/50 + y/30*2: top-left red (0), top-right blue (1),
        // bottom-left green (2), bottom-right grey (3). For example, (90,10) gives 1 + 0, which is
        // blue in the source.
        val menu = menu({ it.onMirror() }, photo("mirror.png", 100, 60) { x, y -> colors[x / 50 + y / 30 * 2] })
        val mirror = open(menu, MainMirrorActivity::class.java)
        // The source is blue at (90,10), so red there means the default mode copies the left half
        // over the right.
        near(red, shown(mirror).getPixel(90, 10))
        item(mirror, 1).performClick()
        // Item 1 reverses the default: the blue right half now appears on the left at (10,10).
        near(blue, shown(mirror).getPixel(10, 10))
        // the last mode is locked: the rewarded video (never filled) unlocks and applies it; back waits for it
        assertEquals("\u25B6", item(mirror, 5).text)
        item(mirror, 5).performClick()
        click(mirror, R.id.effectBack)
        assertFalse(mirror.isFinishing)
        // The unlock finishes asynchronously, and back pressed before it leaves the screen open.
        // waitFor runs the looper until item 5 shows its unlocked text.
        waitFor { item(mirror, 5).text == "\u2198" }
        // Grey at the top-left means the last mode brings the bottom-right quadrant there.
        near(grey, shown(mirror).getPixel(10, 10))
        click(mirror, R.id.effectSave)
        close(menu, mirror)
        near(grey, saved(menu, ContinueWith.MIRROR).getPixel(90, 10))
    }

    @Test
    fun motionStreaksThePhotoAlongTheDirectionAndStrengthAndSaves() {
        // A red channel between 20 and 220 is neither black nor white, which marks a pixel where
        // the white stripe was smeared.
        val streak = { c: Int -> assertTrue(Color.red(c) in 20..220) }
        // A white stripe at x 50..69 on black; (72,30) lies just right of it, and (95,30) further
        // out.
        val menu = menu({ it.onMotion() }, photo("motion.png", 120, 60) { x, _ -> if (x in 50..69) Color.WHITE else Color.BLACK })
        val motion = open(menu, MainMotionActivity::class.java)
        streak(shown(motion).getPixel(72, 30))
        item(motion, 1).performClick()
        // Item 1's direction leaves the pixel right of the stripe untouched.
        near(Color.BLACK, shown(motion).getPixel(72, 30))
        item(motion, 0).performClick()
        // After item 0, (95,30) is still black; only raising the slider to 100 lengthens the
        // streak enough to reach it.
        near(Color.BLACK, shown(motion).getPixel(95, 30))
        slide(motion, 100)
        streak(shown(motion).getPixel(95, 30))
        click(motion, R.id.effectSave)
        close(menu, motion)
        streak(saved(menu, ContinueWith.MOTION).getPixel(95, 30))
    }

    @Test
    fun blenderBlendsTheTwoPhotosWithModeAndOpacityAndSaves() {
        val first = photo("blend_1.png", 80, 60) { _, _ -> Color.rgb(200, 100, 50) }
        val menu = menu({ it.onBlender() }, first, photo("blend_2.png", 40, 40) { _, _ -> Color.rgb(100, 200, 250) })
        val blender = open(menu, MainBlenderActivity::class.java)
        // The default mode averages the two photos: (200+100)/2, (100+200)/2 and (50+250)/2 give
        // (150,150,150).
        near(Color.rgb(150, 150, 150), shown(blender).getPixel(40, 30), 4)
        // Multiply: the strength mixes the blend over the first photo
        item(blender, 1).performClick()
        // Multiply alone gives 200*100/255 ≈ 78, 100*200/255 ≈ 78 and 50*250/255 ≈ 49. The value
        // 139 is halfway from 200 to 78, so Multiply starts at half strength over the first photo.
        near(Color.rgb(139, 89, 50), shown(blender).getPixel(40, 30), 4)
        slide(blender, 0)
        // At strength 0 the first photo comes through unchanged.
        near(Color.rgb(200, 100, 50), shown(blender).getPixel(40, 30), 4)
        slide(blender, 100)
        // At strength 100 the full Multiply result (78,78,49) shows.
        near(Color.rgb(78, 78, 49), shown(blender).getPixel(40, 30), 4)
        click(blender, R.id.effectSave)
        close(menu, blender)
        near(Color.rgb(78, 78, 49), saved(menu, ContinueWith.BLENDER).getPixel(40, 30), 6)
    }

    @Test
    fun doubleExposureScreensTheChosenPictureOverThePhotoAndSaves() {
        val dark = Color.rgb(60, 60, 60)
        // This test skips the home handler and pick. MenuActivity is started with the
        // continue-with type and path extras, and after idle it starts the double exposure editor
        // itself.
        val intent = Intent().putExtra("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH", ContinueWith.DOUBLE_EXPOSURE.value)
            .putExtra("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH", photo("exposure.png", 100, 100) { _, _ -> dark })
        val menu = Robolectric.buildActivity(MenuActivity::class.java, intent).setup().get()
        idle()
        val exposure = open(menu, DoubleExposureActivity::class.java)
        near(Color.rgb(60, 154, 196), shown(exposure).getPixel(50, 50), 6)
        // The corner keeps the photo's plain dark grey while the center (50,50) is tinted, so the
        // effect does not cover the whole frame.
        near(dark, shown(exposure).getPixel(2, 2), 3)
        item(exposure, 1).performClick()
        slide(exposure, 100)
        near(Color.rgb(255, 78, 112), shown(exposure).getPixel(50, 50), 6)
        click(exposure, R.id.effectSave)
        close(menu, exposure)
        near(Color.rgb(255, 78, 112), saved(menu, ContinueWith.DOUBLE_EXPOSURE).getPixel(50, 50), 8)
    }

    /** The auto double exposure screen: the person (red on grey) 80% filled with blue. */
    private fun fastDoubleExposure(): Pair<MenuActivity, G3FastDoubleExposure> {
        // The person is a red rectangle at x 25..55, y 20..90; (40,50) falls inside it and (5,5)
        // outside.
        val person = photo("fde_person.png", 80, 100) { x, y -> if (x in 25..55 && y in 20..90) red else grey }
        val menu = menu({ it.onAutoDoubleExpo() }, person, photo("fde_second.png", 40, 50) { _, _ -> blue })
        val fde = open(menu, G3FastDoubleExposure::class.java)
        // 80% blue over red gives 0.2*200+0.8*40 = 72, 0.2*40+0.8*60 = 56 and 0.2*40+0.8*200 =
        // 168, which matches (72,56,167) within 6.
        near(Color.rgb(72, 56, 167), shown(fde).getPixel(40, 50), 6)
        near(grey, shown(fde).getPixel(5, 5), 3)
        return menu to fde
    }

    @Test
    fun autoDoubleExposureFillsThePersonWithTheSecondPhotoAndSaves() {
        val (menu, fde) = fastDoubleExposure()
        click(fde, R.id.effectSave)
        close(menu, fde)
        near(Color.rgb(72, 56, 167), saved(menu, ContinueWith.AUTO_DOUBLE_EXPOSURE).getPixel(40, 50), 8)
    }

    @Test
    fun autoDoubleExposureEditGoesOnToTheEditor() {
        val (menu, fde) = fastDoubleExposure()
        click(fde, R.id.effectEdit)
        close(menu, fde)
        // The editor's result intent carries a path that MenuActivity must forward unchanged to
        // PhotoEditorActivity.
        val path = shadowOf(fde).resultIntent.getStringExtra("FDE_PATH_EDITOR")
        assertEquals(path, started(menu, PhotoEditorActivity::class.java).getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
    }

    /**
     * Builds a grey from c's red channel, so the check passes only when green and blue are each
     * within 4 of red.
     */
    private fun assertGrey(c: Int) = near(Color.rgb(Color.red(c), Color.red(c), Color.red(c)), c, 4)

    private fun autoFilter(): Pair<MenuActivity, MainAutoFilter> {
        val menu = menu({ it.onAutoFilter() }, photo("filter.png", 60, 40) { _, _ -> red })
        val filter = open(menu, MainAutoFilter::class.java)
        item(filter, 1).performClick()
        assertGrey(shown(filter).getPixel(30, 20))
        return menu to filter
    }

    @Test
    fun autoFilterSavesWithPositionMinusOne() {
        val (menu, filter) = autoFilter()
        click(filter, R.id.effectSave)
        assertEquals("B&W", shadowOf(filter).resultIntent.getStringExtra("MDSF_DATA_SUCCESS_NAME_EN"))
        // getIntExtra falls back to 0, so reading -1 shows the position was put into the result
        // explicitly.
        assertEquals(-1, shadowOf(filter).resultIntent.getIntExtra("MDSF_DATA_SUCCESS_POSITION", 0))
        close(menu, filter)
        assertGrey(saved(menu, ContinueWith.AUTO_FILTER).getPixel(30, 20))
    }

    @Test
    fun autoFilterEditGoesOnToTheEditorWithTheFilteredPhoto() {
        val (menu, filter) = autoFilter()
        click(filter, R.id.effectEdit)
        close(menu, filter)
        val editor = started(menu, PhotoEditorActivity::class.java)
        // The share path in the filter's result must reach the editor's start intent.
        assertEquals(shadowOf(filter).resultIntent.getStringExtra("MDSF_PATH_SHARE"), editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR"))
    }

    /**
     * Sends a down, a move and an up at bitmap x 20, 50 and 80 on row 50, which makes a horizontal
     * stroke across the middle.
     */
    private fun stroke(brush: Activity) = listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 80f).forEach { (action, x) ->
        val view = brush.findViewById<ImageView>(R.id.effectImage)
        // mapPoints turns bitmap coordinates into the view's drawing coordinates through
        // imageMatrix. The padding is added because touch coordinates include it. Together these
        // make the stroke hit those bitmap pixels however the image is scaled.
        val p = floatArrayOf(x, 50f).also { view.imageMatrix.mapPoints(it) }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0] + view.paddingLeft, p[1] + view.paddingTop, 0))
    }

    @Test
    fun brushPaintsStrokesUndoesAndSaves() {
        val menu = menu({ it.onBrush() }, photo("brush.png", 100, 100) { _, _ -> Color.WHITE })
        val brush = open(menu, BrushActivity::class.java)
        item(brush, 3).performClick()
        stroke(brush)
        near(Color.BLUE, shown(brush).getPixel(50, 50))
        // On the brush screen the effectEdit button removes the last stroke, which brings the
        // white back.
        click(brush, R.id.effectEdit)
        near(Color.WHITE, shown(brush).getPixel(50, 50))
        item(brush, 0).performClick()
        stroke(brush)
        // (70,50) lies on the 20..80 stroke, so it takes the second stroke's color.
        near(Color.RED, shown(brush).getPixel(70, 50))
        click(brush, R.id.effectSave)
        close(menu, brush)
        near(Color.RED, saved(menu, ContinueWith.BRUSH).getPixel(70, 50))
    }

    @Test
    fun backLeavesTheEditorWithoutAResult() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starts the mirror editor through its static start with request code 1811. The host's
        // started-for-result intent is then used to build the screen.
        MainMirrorActivity.start(host, 1811, photo("back.png", 40, 40) { _, _ -> red }, "START_PHOTO_EDIT")
        val screen = Robolectric.buildActivity(MainMirrorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup().get()
        click(screen, R.id.effectBack)
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
    }
}
