/*
 * Robolectric tests of the sketch tool inside PhotoEditorActivity, driven as a user would: picking
 * effects from the RecyclerView, moving the strength bar and saving. The input is an 80x60 PNG
 * whose left 40 columns are green (0,100,0) and whose right columns are blue. Pixel (10,30)
 * therefore sits in flat green, and (40,30) is the first blue column beside the edge. Checks read
 * the bitmap of the sketch preview and, after saving, the editor's photo.
 */
package com.devs.sketchimage

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.activity.PhotoEditorActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SketchViewTest {
    private lateinit var editor: PhotoEditorActivity
    private lateinit var sketch: SketchView
    private val green = Color.rgb(0, 100, 0)

    @Before
    fun openTheEditorsSketchTool() {
        val app = RuntimeEnvironment.getApplication()
        val file = File(app.filesDir, "sketch_in.png")
        Bitmap.createBitmap(IntArray(80 * 60) { if (it % 80 < 40) green else Color.rgb(0, 0, 200) }, 80, 60, Bitmap.Config.ARGB_8888)
            .compress(Bitmap.CompressFormat.PNG, 100, file.outputStream())
        editor = Robolectric.buildActivity(PhotoEditorActivity::class.java, Intent(app, PhotoEditorActivity::class.java)
            .putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", file.path)
            .putExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", ContinueWith.SKETCH.value)).setup().get()
        // The sketch view is found as a child of the editor root rather than by its id.
        sketch = editor.findViewById<FrameLayout>(g3.example.R.id.editorRoot).children.filterIsInstance<SketchView>().first()
    }

    /** Taps list item [position]; returns whether it is then highlighted. */
    private fun tap(position: Int): Boolean {
        val list = sketch.findViewById<RecyclerView>(R.id.rcViewSketch)
        // Scrolling and idling let the list lay out the holder; otherwise
        // findViewHolderForAdapterPosition returns null and !! throws.
        list.scrollToPosition(position)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // The second idle lets the effect started by the click reach the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        return list.findViewHolderForAdapterPosition(position)!!.itemView.isSelected
    }

    private fun shown() = (sketch.findViewById<ImageView>(R.id.imgViewSketch).drawable as BitmapDrawable).bitmap

    @Test
    fun threeEffectsAStrengthChangeAndSaveBackToTheEditor() {
        assertTrue(tap(1)) // pencil: flat areas turn white, the dark side of the edge stays grey
        assertEquals(Color.WHITE, shown().getPixel(10, 30))
        assertTrue(Color.red(shown().getPixel(40, 30)) < 200)

        tap(8) // Negative, a GPU filter without strength
        assertEquals(View.GONE, sketch.findViewById<View>(R.id.viewSeekBar).visibility)
        // Negative inverts each channel: 255-0, 255-100 and 255-0 give (255,155,255).
        assertEquals(Color.rgb(255, 155, 255), shown().getPixel(10, 30))

        tap(2) // colour pencil (0,255,0 here), then half strength when the bar is let go
        val bar = sketch.findViewById<SeekBar>(R.id.sbSketch)
        assertEquals(100, bar.progress)
        bar.progress = 50
        // Setting progress in code fires no stop event, so the listener is called by hand to apply
        // the strength.
        shadowOf(bar).onSeekBarChangeListener.onStopTrackingTouch(bar)
        val half = shown().getPixel(10, 30)
        // Half strength blends the original toward the effect: 100 + (255 - 100) * 0.5 = 177.5,
        // checked with a tolerance of 1.
        assertEquals(177.0, Color.green(half).toDouble(), 1.0)

        sketch.findViewById<View>(R.id.imgSketchSave).performClick()
        // Saving posts its result to the main looper, so the looper must be drained before the
        // check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.GONE, sketch.visibility)
        val photo = (editor.findViewById<ImageView>(g3.example.R.id.editorPhoto).drawable as BitmapDrawable).bitmap
        assertEquals(half, photo.getPixel(10, 30))
    }

    @Test
    fun resetItemRestoresAndSavesThePhoto() {
        // Kept to prove that reset brings back this same bitmap instance, not a copy of it.
        val photo = shown()
        tap(5) // Sepia, a GPU filter with strength
        assertEquals(View.VISIBLE, sketch.findViewById<View>(R.id.viewSeekBar).visibility)
        assertNotEquals(green, shown().getPixel(10, 30))
        assertTrue(tap(0))
        assertSame(photo, shown())
        assertEquals(View.GONE, sketch.findViewById<View>(R.id.progressSketch).visibility)
        sketch.findViewById<View>(R.id.imgSketchSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(green, (editor.findViewById<ImageView>(g3.example.R.id.editorPhoto).drawable as BitmapDrawable).bitmap.getPixel(10, 30))
    }
}
