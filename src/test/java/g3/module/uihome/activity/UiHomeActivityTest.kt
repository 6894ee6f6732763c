package g3.module.uihome.activity

import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import g3.module.uihome.R
import g3.module.uihome.appinterface.OnHomeHdPhotoListener
import g3.module.uihome.dialog.DialogFrame
import g3.module.uihome.entities.UiHomeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UiHomeActivityTest {
    private val calls = ArrayList<String>()
    private val activity = Robolectric.buildActivity(UiHomeActivity::class.java).setup().get().apply {
        setHomeListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(OnHomeHdPhotoListener::class.java)) { _, m, _ ->
            calls.add(m.name); null
        } as OnHomeHdPhotoListener)
        idle(2500)
    }
    private val list = activity.findViewById<RecyclerView>(R.id.uiHomeRcvDescovery)

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun item(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun splashDiscoveryFrameDialogAndDrawerReachTheListener() {
        val text = activity.findViewById<View>(R.id.uiSplashRelativeTextView)
        assertTrue(text.visibility == View.VISIBLE && text.height > 0)
        assertEquals(26, list.adapter!!.itemCount)
        listOf(0, 2, 25, 1).forEach { item(it).performClick() }
        val dialog = ShadowDialog.getLatestDialog() as DialogFrame
        dialog.findViewById<View>(R.id.llFrame).performClick()
        idle(500)
        assertFalse(dialog.isShowing)
        listOf(R.id.uiSettingLayoutRateUs, R.id.uiSettingLayoutPolicy, R.id.uiSettingLayoutFeedBack, R.id.uiSettingLayoutRestore)
            .forEach { activity.findViewById<View>(it).performClick() }
        assertEquals(listOf("onPhotoEditor", "onCameraGlitch", "onTatto", "onFrame", "onRate", "onPrivacy", "onFeedback", "restorePremium"), calls)

        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        fun settle() = repeat(40) { drawer.computeScroll(); idle(20) }
        activity.findViewById<View>(R.id.uiHomeImgSetting).performClick()
        settle()
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        var back = 0
        activity.backPressUiHome { back++ }
        settle()
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))
        activity.backPressUiHome { back++ }
        assertEquals(1, back)
    }

    @Test
    fun tilesAndDiscoveryImagesAreSizedFromTheScreenWidth() {
        val w = UiHomeUtils().getScreenWidth(activity)
        val travel = activity.findViewById<View>(R.id.uiHomeImgTravel)
        assertEquals(listOf((w * 0.55).toInt(), (w * 0.57).toInt()), listOf(travel.width, travel.height))
        val image = item(3).findViewById<View>(R.id.uiHomeImgDiscovery)
        val iw = (w * 0.91).toInt()
        assertEquals(listOf(iw, (iw * 0.40625).toInt()), listOf(image.width, image.height))
    }
}
