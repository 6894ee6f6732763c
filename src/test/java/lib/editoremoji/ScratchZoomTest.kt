package lib.editoremoji

import android.graphics.Bitmap
import android.view.MotionEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ScratchZoomTest {
    @Test
    fun pans() {
        val c = RuntimeEnvironment.getApplication()
        val a = ZoomImageView(c); val b = ZoomImageView(c); a.follower = b
        a.show(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), 100, 100, 0.5f)
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        a.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 30f, 15f, 0))
        val v = FloatArray(9); b.imageMatrix.getValues(v)
        println("M=" + v.toList())
        assertEquals(45f, v[2], 0.01f); assertEquals(30f, v[5], 0.01f)
    }
}
