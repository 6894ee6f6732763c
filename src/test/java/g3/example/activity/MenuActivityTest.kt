/*
 * Drives MenuActivity as a whole. The first test goes through the splash, the intro, the drawer
 * buttons, the VIP dialog, the gallery and camera entries, a feature tap with and without network,
 * the exit dialog and the reminder alarm. The second shows that a stored intro flag skips the
 * intro. The third checks how the exit dialog borrows the home ad view and gives it back. Time is
 * advanced only by idling the paused main looper, so every wait is an explicit idle or waitFor.
 */
package g3.example.activity

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.orhanobut.hawk.Hawk
import g3.crophoto.libintroduction.ui.view.intro.IntroViewReskin
import g3.example.R
import g3.example.dialog.DialogConfirmExitApp
import g3.example.notification.LocalNotification
import g3.module.dialogvip.HDPhotoVipDialog
import g3.module.homecropactivity.tutorial.ManagerIntroStart
import g3.module.homecropactivity.utils.PermissionApp
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import g3.moduleadsmanager.AdsManager
import mylibsutil.util.SharePrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MenuActivityTest {

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Forty rounds of computeScroll with 20 ms idles, 800 ms of looper time, let the drawer's
     * slide finish before its state is read.
     */
    private fun settleDrawer(drawer: DrawerLayout) = repeat(40) {
        drawer.computeScroll()
        idle(20)
    }

    private fun MenuActivity.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun homeRunsFromSplashAndIntroThroughItsButtonsToExit() {
        val controller = Robolectric.buildActivity(MenuActivity::class.java).setup()
        val activity = controller.get()
        val shadow = shadowOf(activity)
        val loading = activity.findViewById<View>(R.id.layoutLoading)
        assertTrue(loading.isShown)
        // Back while loading is shown must not open the exit dialog.
        activity.onBackPressed()
        idle(200)
        assertNull(activity.supportFragmentManager.findFragmentByTag("ExitDialogTag"))
        val list = activity.findViewById<RecyclerView>(R.id.rcViewOne)
        // The home list has 13 feature items.
        assertEquals(13, list.adapter!!.itemCount)
        assertNotNull(AdsManager.getInstance().adsControl)

        // first start: when the wait for ads is over, the intro pictures, which move on by themselves
        idle(ManagerIntroStart.TIME_WAIT_ADS)
        val intro = activity.findViewById<IntroViewReskin>(R.id.introViewReskin)
        assertTrue(intro.isShown)
        waitFor { intro.index == 1 }
        val next = activity.findViewById<View>(R.id.introNext)
        // Two taps on next finish the intro; idling timeEndAnimationSplash then lets the loading
        // layer go.
        next.performClick()
        next.performClick()
        idle(activity.timeEndAnimationSplash)
        assertFalse(loading.isShown)
        // KEY_INTRO_START is stored as true, which is what lets later starts skip the intro.
        assertTrue(Hawk.get(ManagerIntroStart.KEY_INTRO_START, false))
        assertEquals(Manifest.permission.CAMERA, shadow.lastRequestedPermission.requestedPermissions[0])
        val hint = activity.findViewById<View>(R.id.llIntroHome)
        hint.performClick()
        idle(400)
        assertFalse(hint.isShown)
        assertTrue(Hawk.get("FOLDER_INTRO", false))

        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerLayout)
        activity.click(R.id.btnAdsTopMenu)
        settleDrawer(drawer)
        assertTrue(drawer.isDrawerOpen(GravityCompat.END))
        activity.click(R.id.btnRateUsMenu)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(0)
        // The positive rate button opens a store link ending in details?id= and the app's package.
        assertTrue(shadow.nextStartedActivity.dataString!!.endsWith("details?id=${activity.packageName}"))
        activity.click(R.id.btnPrivacyMenu)
        assertEquals(Intent.ACTION_VIEW, shadow.nextStartedActivity.action)
        activity.click(R.id.btnFeedbackMenu)
        assertEquals("mailto:" + activity.getString(R.string.email_developer), shadow.nextStartedActivity.dataString)
        activity.click(R.id.imgCloseHome)
        settleDrawer(drawer)
        assertFalse(drawer.isDrawerOpen(GravityCompat.END))

        activity.click(R.id.btnVip)
        val vip = ShadowDialog.getLatestDialog()
        assertTrue(vip is HDPhotoVipDialog && vip.isShowing)
        vip.dismiss()
        activity.click(R.id.rlViewGallery)
        assertEquals(PhotoGalleryActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        // the camera needs the permission; the grant retries the tap
        activity.click(R.id.rlCameraFilter)
        // nextStartedActivity takes an intent off Robolectric's queue, so each check sees only the
        // newest start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadow.nextStartedActivity.action)
        val request = shadow.lastRequestedPermission
        shadowOf(activity.application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(PermissionApp.PERMISSION_ALL, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        assertEquals(MainCameraActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        val connectivity = activity.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // With no active network, a feature tap shows the network toast and starts nothing;
        // restoring the network lets the same tap open DirectPickImageActivity.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        list.getChildAt(1).performClick()
        assertEquals(activity.getString(R.string.message_network_not_available), ShadowToast.getTextOfLatestToast())
        assertNull(shadow.nextStartedActivity)
        shadowOf(connectivity).setActiveNetworkInfo(network)
        list.getChildAt(1).performClick()
        assertEquals(DirectPickImageActivity::class.java.name, shadow.nextStartedActivity.component!!.className)

        activity.onBackPressed()
        idle(100)
        // Once the home screen is up, back opens the exit dialog under ExitDialogTag, and its exit
        // button finishes the activity.
        val exit = activity.supportFragmentManager.findFragmentByTag("ExitDialogTag") as DialogConfirmExitApp
        exit.requireView().findViewById<View>(R.id.btnExitApp).performClick()
        assertTrue(activity.isFinishing)

        // the reminder is armed when the home screen goes, and shows a notification when due
        controller.pause().stop().destroy()
        // Tearing the activity down arms an alarm; sending its saved intent to AlarmReceiver posts
        // one notification titled "Text On Photo".
        val alarm = shadowOf(activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager).nextScheduledAlarm!!
        LocalNotification.AlarmReceiver().onReceive(activity.application, shadowOf(alarm.operation).savedIntent)
        val shown = shadowOf(activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Text On Photo", shown.single().extras.getString("android.title"))
    }

    @Test
    fun laterStartsShowTheHomeWhenTheWaitForAdsIsOver() {
        // The flag is stored before the activity is built, so the intro is never shown.
        Hawk.put(ManagerIntroStart.KEY_INTRO_START, true)
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        idle(ManagerIntroStart.TIME_WAIT_ADS + 100)
        assertFalse(activity.findViewById<View>(R.id.layoutLoading).isShown)
        assertFalse(activity.findViewById<View>(R.id.introViewReskin).isShown)
    }

    @Test
    fun exitDialogListsTheMoreAppsAndTakesTheHomeAdViewAndGivesItBack() {
        // Seeds the more-apps JSON from a file path relative to the working directory; that JSON
        // gives two items in the exit list.
        SharePrefUtils.putString("KEY_SAVE_DATA_MORE_APP", File("stubs/content/API/AllApp/list_more_app_v2.json").readText())
        val activity = Robolectric.buildActivity(MenuActivity::class.java).setup().get()
        val ad = View(activity)
        val layoutAds = activity.layoutAds!!
        layoutAds.removeAllViews()
        layoutAds.addView(ad)
        val dialog = DialogConfirmExitApp()
        activity.dialogConfirmExitApp = dialog
        dialog.show(activity.supportFragmentManager, "ExitDialogTag")
        // The exit callback is attached after show, and the dialog's view appears only once the
        // looper has run.
        dialog.setCallbackExit(MenuActivityExitDialogListener(activity))
        idle(100)
        // The ad view moves out of the home layoutAds into the dialog's layoutAdsExit, and the
        // dialog window spans the full screen width.
        assertEquals(0, layoutAds.childCount)
        assertSame(dialog.requireView().findViewById<LinearLayout>(R.id.layoutAdsExit), ad.parent)
        assertEquals(2, dialog.requireView().findViewById<RecyclerView>(R.id.listMoreAppExit).adapter!!.itemCount)
        assertEquals(activity.resources.displayMetrics.widthPixels, dialog.dialog!!.window!!.decorView.width)

        // Cancel returns the ad view to layoutAds and leaves the activity running.
        dialog.requireView().findViewById<View>(R.id.btnCancelExit).performClick()
        idle(100)
        assertSame(layoutAds, ad.parent)
        assertFalse(activity.isFinishing)
    }
}
