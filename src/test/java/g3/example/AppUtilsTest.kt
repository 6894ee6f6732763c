package g3.example

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RotateDrawable
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppUtilsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun alphaComesFromTheColourThePaintOrTheWrappedDrawable() {
        assertEquals(128, AppUtils.getAlphaCompat(ColorDrawable(0x80FF0000.toInt())))
        val bitmap = BitmapDrawable(app.resources, Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888))
        bitmap.alpha = 77
        assertEquals(77, AppUtils.getAlphaCompat(bitmap))
        val rotate = RotateDrawable()
        rotate.drawable = ColorDrawable(0x40000000)
        assertEquals(64, AppUtils.getAlphaCompat(rotate))
        assertEquals(255, AppUtils.getAlphaCompat(RotateDrawable()))
        assertEquals(255, AppUtils.getAlphaCompat(GradientDrawable()))
    }

    @Test
    fun saveViewToBitmapGivesNullBeforeLayoutAndThePictureAfter() {
        val view = View(app)
        view.setBackgroundColor(Color.RED)
        assertNull(AppUtils.saveViewToBitmap(view))
        assertNull(AppUtils.saveViewToBitmap(null))
        view.layout(0, 0, 20, 10)
        val shot = AppUtils.saveViewToBitmap(view)
        assertEquals(20, shot.width)
        assertEquals(Color.RED, shot.getPixel(5, 5))
    }
}
