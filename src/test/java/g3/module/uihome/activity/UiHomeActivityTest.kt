/*
 * Robolectric tests of UiHomeActivity on an xhdpi screen. Taps on the discovery list, the frame
 * dialog and the setting rows must reach the home listener, and the setting icon must open the
 * drawer. Permission results must call back only when all are granted. The tile and discovery
 * views must be sized from the screen width.
 */
package g3.module.uihome.activity

import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import g3.module.uihome.R
import g3.module.uihome.appinterface.OnHomeHdPhotoListener
import g3.module.uihome.dialog.DialogFrame
import g3.module.uihome.entities.UiHomeUtils
import g3.module.uihome.utils.PermissionApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class UiHomeActivityTest {
    private val calls = ArrayList<String>()
    /**
     * A fresh activity is built for each test, since JUnit creates a new instance of the class per
     * test method.
     */
    private val activity = Robolectric.buildActivity(UiHomeActivity::class.java).setup().get().apply {
        // A dynamic Proxy records each listener method's name and returns null, so the calls can
        // be compared in order.
        setHomeListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OnHomeHdPhotoListener::class.java)) { _, m, _ ->
            calls.add(m.name); null
        } as OnHomeHdPhotoListener)
        // 2.5 s of looper time passes before any check, so the splash and delayed layout work can
        // run.
        idle(2500)
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun view(id: Int) = activity.findViewById<View>(id)

    private fun item(position: Int) =
        activity.findViewById<RecyclerView>(R.id.uiHomeRcvDescovery).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun splashDiscoveryFrameDialogAndDrawerReachTheListener() {
        val text = view(R.id.uiSplashRelativeTextView)
        assertTrue(text.visibility == View.VISIBLE && text.height > 0)
        // The splash text box is exactly as tall as its first child.
        assertEquals((text as ViewGroup).getChildAt(0).height, text.height)
        assertEquals(26, activity.findViewById<RecyclerView>(R.id.uiHomeRcvDescovery).adapter!!.itemCount)
        // Positions 0, 2 and 25 call the listener directly, while position 1 opens the frame
        // dialog instead.
        listOf(0, 2, 25, 1).forEach { item(it).performClick() }
        (ShadowDialog.getLatestDialog() as DialogFrame).findViewById<View>(R.id.llFrame).performClick()
        // Tapping the dialog's row closes it; 500 ms of looper time lets the dismissal run.
        idle(500)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        listOf(R.id.uiSettingLayoutRateUs, R.id.uiSettingLayoutPolicy, R.id.uiSettingLayoutFeedBack, R.id.uiSettingLayoutRestore)
            .forEach { view(it).performClick() }
        // The proxy saw one call per tap, in tap order, with onFrame coming from the dialog row.
        assertEquals(listOf("onPhotoEditor", "onCameraGlitch", "onTatto", "onFrame", "onRate", "onPrivacy", "onFeedback", "restorePremium"), calls)

        val drawer = view(R.id.drawerLayout) as DrawerLayout
        view(R.id.uiHomeImgSetting).performClick()
        // Each of the 40 steps calls computeScroll and advances the looper 20 ms, 800 ms in all,
        // which drives the drawer's settle to the open state.
        repeat(40) { drawer.computeScroll(); idle(20) }
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
    }

    @Test
    fun aDeniedPermissionIsNotUndoneByALaterGrant() {
        var granted = 0
        val permissions = PermissionApp { granted++ }
        val denied = PackageManager.PERMISSION_DENIED
        val ok = PackageManager.PERMISSION_GRANTED
        // One denial among the three results keeps the callback from running.
        permissions.onRequestPermissionsResult(PermissionApp.PERMISSION_ALL, PermissionApp.PERMISSIONS, intArrayOf(denied, denied, ok), activity)
        assertEquals(0, granted)
        // When all are granted, the callback runs once.
        permissions.onRequestPermissionsResult(PermissionApp.PERMISSION_ALL, PermissionApp.PERMISSIONS, intArrayOf(ok, ok, ok), activity)
        assertEquals(1, granted)
    }

    @Test
    fun tilesAndDiscoveryImagesAreSizedFromTheScreenWidth() {
        val w = UiHomeUtils().getScreenWidth(activity)
        val travel = view(R.id.uiHomeImgTravel)
        // The travel tile is 55% of the screen width wide and 57% of it tall.
        assertEquals(listOf((w * 0.55).toInt(), (w * 0.57).toInt()), listOf(travel.width, travel.height))
        val image = item(3).findViewById<View>(R.id.uiHomeImgDiscovery)
        val iw = (w * 0.91).toInt()
        // The discovery image is 91% of the width wide, and its height is 0.40625 of that; a width
        // of 720 gives 655 by 266.
        assertEquals(listOf(iw, (iw * 0.40625).toInt()), listOf(image.width, image.height))
    }
}
