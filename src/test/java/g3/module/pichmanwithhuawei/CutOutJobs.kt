/*
 * Shared steps for the Robolectric job tests: PNG fixtures written to the app's files folder,
 * waiting on the main looper, and driving MenuActivity through the pick, the editors and the saved
 * screen. The host's started-for-result queue is the common state. open consumes it up to the
 * wanted screen, close hands that screen's result back under the same intent, and saved reads the
 * next plain start. Calls must follow the user's order: menu, open, clicks, close, then saved or
 * started.
 */
package g3.module.pichmanwithhuawei

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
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

/** Test photos, waiting for the main looper, and the steps of the cut-out jobs as users take them, from MenuActivity to the saved screen. */
object CutOutJobs {
    /**
     * Colors for the fixtures below; tests compare against them with near.
     */
    val RED = Color.rgb(150, 30, 30)
    val GREY = Color.rgb(200, 200, 200)
    val BLUE = Color.rgb(70, 130, 220)
    val GREEN = Color.rgb(60, 140, 60)

    /** A head and a body on plain grey, 120x160; the body ends at row 130. */
    fun person() = photo("person.png", 120, 160) { x, y ->
        if ((x - 60) * (x - 60) + (y - 45) * (y - 45) <= 324 || x in 35..85 && y in 63..130) RED else GREY
    }

    /** A blue sky over green land, 120x90; the sky is the top 40 rows. */
    fun landscape() = photo("landscape.png", 120, 90) { _, y -> if (y < 40) BLUE else GREEN }

    /**
     * Pixels are filled row by row: array index i gives x = i % w and y = i / w, so with w = 120,
     * index 245 is (5,2). A second call with the same name overwrites the earlier file. The
     * returned path is what the pick hands on.
     */
    fun photo(name: String, w: Int, h: Int, color: (Int, Int) -> Int): String {
        val file = File(RuntimeEnvironment.getApplication().filesDir, name)
        val bitmap = Bitmap.createBitmap(IntArray(w * h) { color(it % w, it / w) }, w, h, Bitmap.Config.ARGB_8888)
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.path
    }

    /**
     * Runs every task already due on the main looper without advancing its clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper in 50 ms steps, with a short real pause for work off it, until [done]; fails after 200 steps. */
    fun waitFor(done: () -> Boolean) = assertTrue(settle(200, done))

    /** Runs [steps] steps as waitFor does, stopping early once [done], without failing; whether [done] holds. */
    fun settle(steps: Int, done: () -> Boolean = { false }): Boolean {
        // done is checked before each step and once more after the last. So 200 steps allow 10 s
        // of looper time plus 2 s of real pauses.
        repeat(steps) {
            if (done()) return true
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return done()
    }

    /** MenuActivity after a home handler and the pick of [paths]. */
    fun menu(tile: (OnHomeHdPhotoListener) -> Unit, vararg paths: String): MenuActivity {
        val menu = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        // The handler runs before the pick, because pick expects the pick screen to have been
        // started already.
        tile(menu.onHomeHdPhotoListener!!)
        pick(menu, *paths)
        return menu
    }

    fun pick(menu: Activity, vararg paths: String) {
        // The pick screen is never created; its intent only matches the result to MenuActivity's
        // request.
        val pick = open(menu, DirectPickImageActivity::class.java, false)
        // Answers as the pick screen would, with RESULT_OK and the chosen paths under
        // KEY_GET_IMAGE.
        shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", arrayListOf(*paths)))
        idle()
    }

    /** The screen of [type] that [host] started last; [create] false gives only its intent. */
    fun <T : Activity> open(host: Activity, type: Class<T>, create: Boolean = true): T {
        // Starts taken from the queue that are not of the wanted type are dropped. A null ends the
        // sequence, so when nothing matches, first throws NoSuchElementException.
        val intent = generateSequence { shadowOf(host).nextStartedActivityForResult }.first { it.intent.component?.className == type.name }.intent
        // With create false the activity is built but not set up, so only its intent is usable.
        return if (create) Robolectric.buildActivity(type, intent).setup().get() else Robolectric.buildActivity(type, intent).get()
    }

    /** Hands the finished [screen]'s result back to [host]. */
    fun close(host: Activity, screen: Activity) {
        assertTrue(screen.isFinishing)
        // The screen's own intent identifies the request, so receiveResult delivers the code and
        // data to the host's onActivityResult with the matching request code.
        shadowOf(host).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // idle lets the host act on the result, such as starting the next screen.
        idle()
    }

    /** The intent of the screen of [type] that [host] starts, waited for. */
    fun started(host: Activity, type: Class<*>): Intent {
        var found: Intent? = null
        waitFor {
            // Only plain starts (not for result) are read here. Starts of other types are
            // discarded as they are read, and waitFor keeps polling until a matching one appears.
            found = generateSequence { shadowOf(host).nextStartedActivity }.firstOrNull { it.component?.className == type.name }
            found != null
        }
        return found!!
    }

    /** The photo that [menu] hands to the saved screen, which it opens for [type]. */
    fun saved(menu: Activity, type: ContinueWith): Bitmap {
        val saved = started(menu, SavedPhotoActivity::class.java)
        // -1 is the fallback, so a missing type extra fails this check.
        assertEquals(type.value, saved.getIntExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", -1))
        // Decodes the file at the saved path, so the pixel checks see what was written to storage.
        return BitmapFactory.decodeFile(saved.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH"))
    }

    /**
     * Throws ClassCastException if the view's drawable is not a BitmapDrawable.
     */
    fun shown(screen: Activity, id: Int = R.id.effectImage) = (screen.findViewById<ImageView>(id).drawable as BitmapDrawable).bitmap
    fun item(screen: Activity, i: Int) = screen.findViewById<LinearLayout>(R.id.effectItems).getChildAt(i) as TextView
    fun tab(screen: Activity, i: Int) = screen.findViewById<LinearLayout>(R.id.effectTabs).getChildAt(i)

    /**
     * Alpha is ignored. Each of red, green and blue must differ by strictly less than tolerance,
     * so 200 against 180 passes at the default 24 but 200 against 176 fails.
     */
    fun near(expected: Int, actual: Int, tolerance: Int = 24) = assertTrue(
        "expected ${Integer.toHexString(expected)} got ${Integer.toHexString(actual)}",
        listOf(Color::red, Color::green, Color::blue).all { Math.abs(it(expected) - it(actual)) < tolerance }
    )
}
