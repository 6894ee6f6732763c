/*
 * Robolectric test of ConfigFeature's tap counting. Each click on a row of MenuActivity's first
 * feature list raises that feature's count and records an event named with the new count.
 * getListFeature then returns the features ordered by count. pinPhotoEditorToTop hands its
 * callback a list with PHOTO_EDITOR first.
 */
package g3.module.homecropactivity.data

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import firebase.FirebaseStandIn
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.activity.MenuActivity
import g3.module.homecropactivity.R
import g3.module.homecropactivity.data.entities.FeatureData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ConfigFeatureTest {

    @Test
    fun tapCountsAreSavedSortedAndPhotoEditorCanBeMovedToTop() {
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // Lets the list lay out its rows before they are looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        val list = activity.findViewById<RecyclerView>(R.id.rcViewOne)
        val keys = ConfigFeature(activity).configTypeOne().map { it.keyFirebase }
        val crop = keys.indexOf(ContinueWith.CROP.value)
        val text = keys.indexOf(ContinueWith.TEXT.value)
        // Crop is tapped twice and text once. Each row is scrolled into view and the looper run,
        // so its view holder exists before the click.
        for (position in listOf(crop, text, crop)) {
            list.scrollToPosition(position)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        }
        // The second crop tap records the event named with the count 2.
        assertTrue(FirebaseStandIn.events.contains("FEATURE_${ContinueWith.CROP.value}_2"))

        val saved = ConfigFeature(activity).getListFeature()
        // Counts 2 and 1 lead, and ties keep configTypeOne's order, so every other key follows in
        // its original sequence.
        assertEquals(listOf(ContinueWith.CROP.value, ContinueWith.TEXT.value) + (keys - ContinueWith.CROP.value - ContinueWith.TEXT.value),
            saved.map { it.keyFirebase })
        assertEquals(listOf(2, 1, 0), saved.take(3).map { it.numberFocus })

        var moved: ArrayList<FeatureData>? = null
        ConfigFeature(activity).pinPhotoEditorToTop(saved) { moved = it }
        assertEquals(listOf(ContinueWith.PHOTO_EDITOR.value, ContinueWith.CROP.value, ContinueWith.TEXT.value),
            moved!!.take(3).map { it.keyFirebase })
        // The list passed in still has crop first, so pinning builds a reordered list for the
        // callback and leaves saved as it was.
        assertEquals(ContinueWith.CROP.value, saved[0].keyFirebase)
    }
}
