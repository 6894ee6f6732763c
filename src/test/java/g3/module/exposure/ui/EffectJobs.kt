package g3.module.exposure.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.example.activity.DirectPickImageActivity
import g3.example.activity.MenuActivity
import g3.example.activity.SavedPhotoActivity
import g3.module.homecropactivity.ui.interfacehd.OnHomeHdPhotoListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Test photos and the steps of the effect editor jobs, from MenuActivity's handler to the saved screen. */
object EffectJobs {
    val RED = Color.rgb(200, 40, 40)
    val BLUE = Color.rgb(40, 60, 200)
    val GREEN = Color.rgb(40, 180, 60)
    val GREY = Color.rgb(128, 128, 128)

    fun photo(name: String, w: Int, h: Int, color: (Int, Int) -> Int): String {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        val bitmap = Bitmap.createBitmap(IntArray(w * h) { color(it % w, it / w) }, w, h, Bitmap.Config.ARGB_8888)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** MenuActivity after the home handler [tile] and the pick of [paths]. */
    fun menu(tile: (OnHomeHdPhotoListener) -> Unit, vararg paths: String): MenuActivity {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        tile(menu.onHomeHdPhotoListener!!)
        pick(menu, *paths)
        return menu
    }

    fun pick(menu: MenuActivity, vararg paths: String) {
        val pick = open(menu, DirectPickImageActivity::class.java, false)
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(*paths)))
        idle()
    }

    /** The screen of [type] that [host] started last for a result; [create] false gives it unstarted. */
    fun <T : Activity> open(host: Activity, type: Class<T>, create: Boolean = true): T {
        val intent = generateSequence { shadowOf(host).nextStartedActivityForResult }.first { it.intent.component?.className == type.name }.intent
        return Robolectric.buildActivity(type, intent).apply { if (create) setup() }.get()
    }

    /** Hands the finished [screen]'s result back to [host]. */
    fun close(host: Activity, screen: Activity) {
        assertTrue(screen.isFinishing)
        shadowOf(host).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        idle()
    }

    /** The next screen [host] starts that is of [type]. */
    fun started(host: Activity, type: Class<*>): Intent? {
        repeat(100) {
            generateSequence { shadowOf(host).nextStartedActivity }.firstOrNull { it.component?.className == type.name }?.let { return it }
            idle()
            Thread.sleep(10)
        }
        return null
    }

    /** The photo that [menu] hands to the saved screen, which it opens for [type]. */
    fun saved(menu: Activity, type: ContinueWith): Bitmap {
        val saved = started(menu, SavedPhotoActivity::class.java)!!
        assertEquals(type.value, saved.getIntExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", -1))
        return BitmapFactory.decodeFile(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"))
    }

    fun shown(screen: Activity) = (screen.findViewById<ImageView>(R.id.a11Image).drawable as BitmapDrawable).bitmap
    fun item(screen: Activity, i: Int) = screen.findViewById<LinearLayout>(R.id.a11Items).getChildAt(i) as TextView
    fun click(screen: Activity, id: Int) = screen.findViewById<TextView>(id).performClick()

    /** A touch at the photo's pixel ([x], [y]) on the editor's picture. */
    fun touch(screen: Activity, action: Int, x: Float, y: Float) {
        val view = screen.findViewById<ImageView>(R.id.a11Image)
        val p = floatArrayOf(x, y).also { view.imageMatrix.mapPoints(it) }
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, p[0] + view.paddingLeft, p[1] + view.paddingTop, 0))
    }

    fun near(expected: Int, actual: Int, tolerance: Int = 16) = assertTrue(
        "expected ${Integer.toHexString(expected)} got ${Integer.toHexString(actual)}",
        listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(expected) - it(actual)) < tolerance }
    )
}
