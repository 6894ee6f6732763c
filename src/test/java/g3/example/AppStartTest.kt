/*
 * Starts the app as the launcher would and saves an image of its first screen. The manifest is
 * queried for the package's launcher activity, which must be AdsSettingActivity. That class is
 * loaded by name and built with the launch intent, and its rate block must be visible. The
 * laid-out decor view is then drawn into a bitmap and written as a PNG.
 */
package g3.example

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import g3.example.activity.AdsSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.io.FileOutputStream

/**
 * The app as its users start it: the launcher of the manifest, inside GlobalApplication. It also
 * saves a picture of that first screen (the README's start command runs just this test).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startsFromTheLauncherAndShowsItsScreen() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is GlobalApplication)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // single() fails the test when the manifest declares no launcher activity or more than
        // one.
        val info = app.packageManager.queryIntentActivities(launch, 0).single().activityInfo
        assertEquals(AdsSettingActivity::class.java.name, info.name)

        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name) as Class<Activity>
        val activity = Robolectric.buildActivity(type, launch.setClassName(app, info.name)).setup().get()
        val rate = activity.findViewById<View>(R.id.llAdsRate)
        assertTrue(rate.isShown)

        val root = activity.window.decorView
        val picture = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(picture))
        // The path is relative, so the PNG lands under target in the test's working directory.
        val file = File("target", "start-screen.png")
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { picture.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Start screen saved to ${file.absolutePath}")
    }
}
