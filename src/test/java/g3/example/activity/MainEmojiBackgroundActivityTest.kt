/*
 * Opens MainEmojiBackgroundActivity from the menu's emoji entry on the person photo. It checks the
 * ad slots, the first and a tapped emoji pattern behind the person, and that edit hands the shown
 * picture to PhotoEditorActivity.
 */
package g3.example.activity

import android.graphics.BitmapFactory
import android.view.View
import android.widget.LinearLayout
import g3.example.R
import g3.module.pichmanwithhuawei.CutOutJobs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainEmojiBackgroundActivityTest {
    @Test
    fun opensOnEmojiPatternsBehindThePersonAndEditGoesToTheEditor() = with(CutOutJobs) {
        val menu = menu({ it.onEmojiBackground() }, person())
        val emoji = open(menu, MainEmojiBackgroundActivity::class.java)
        // both ad slots handed over before onCreate are shown
        assertEquals(2, emoji.findViewById<LinearLayout>(R.id.layoutAds).childCount)
        // Pixel (10, 10) is background, so it shows the pattern of the first item.
        near(0xFFFFD600.toInt(), shown(emoji).getPixel(10, 10))
        item(emoji, 1).performClick()
        near(0xFFE53935.toInt(), shown(emoji).getPixel(10, 10))
        // The person at (60, 100) stays RED while the pattern changes.
        near(RED, shown(emoji).getPixel(60, 100))
        emoji.findViewById<View>(R.id.effectEdit).performClick()
        close(menu, emoji)
        val editor = shadowOf(menu).nextStartedActivity
        assertEquals(PhotoEditorActivity::class.java.name, editor.component!!.className)
        // The editor's file keeps the second pattern's colour at (10, 10).
        near(0xFFE53935.toInt(), BitmapFactory.decodeFile(editor.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR")).getPixel(10, 10))
    }
}
