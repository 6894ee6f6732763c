package g3.example.utils.photoeditor

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Environment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import kotlin.math.abs

@RunWith(RobolectricTestRunner::class)
class FileUtilsEditorTest {
    private fun near(expected: Int, actual: Int) =
        listOf(Color::red, Color::green, Color::blue).all { abs(it(expected) - it(actual)) <= 8 }

    @Test
    fun savedPhotoIsReadBackFromPicturesWithItsPixels() {
        val photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
        photo.eraseColor(Color.rgb(200, 30, 30))
        for (x in 20 until 40) for (y in 0 until 30) photo.setPixel(x, y, Color.rgb(20, 40, 220))
        val notified = ArrayList<String>()
        var saved: String? = null

        val editor = FileUtilsEditor(RuntimeEnvironment.getApplication()) { notified.add(it) }
        assertTrue(editor.isThanQ)
        editor.saveExternal(photo, "shot", ".jpg", "image/jpeg", "G3Crop") { saved = it }

        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        assertEquals(File(pictures, "G3Crop/shot.jpg").absolutePath, saved)
        assertEquals(listOf(saved), notified)
        var read: Bitmap? = null
        LoadDataBitmap().readBitmap(RuntimeEnvironment.getApplication(), saved!!) { read = it }
        assertEquals(40, read!!.width)
        assertEquals(30, read!!.height)
        assertTrue(near(Color.rgb(200, 30, 30), read!!.getPixel(5, 15)))
        assertTrue(near(Color.rgb(20, 40, 220), read!!.getPixel(35, 15)))
    }
}
