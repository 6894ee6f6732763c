package g3.moduleconnectlibwithads

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import billing.PlayBilling
import contentserver.ContentServer
import g3.example.DialogHouseAds
import g3.example.R
import g3.example.activity.AdsSettingActivity
import g3.example.activity.DirectPickImageActivity
import g3.example.magic.vip.InApp
import g3.example.magic.vip.VipUtils
import g3.module.pichmanwithhuawei.CutOutJobs.waitFor
import g3.moduleadsmanager.AdsManager
import lib.admob.DialogLoadingForShowInterstitialAndVideo
import lib.admob.MyAdMob
import mylibsutil.util.SharePrefUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class InstanceConnectLibWithAdsTest {
    private val content = File("stubs/content")
    private var server: ContentServer? = null

    @After
    fun tearDown() {
        server?.stop()
        System.clearProperty("content.server.url")
        PlayBilling.clear()
    }

    /**
     * Moves the main looper's clock forward by ms and runs every task that falls due, which is how
     * delayed answers and the 30-second pacing pass in these tests.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Caches the more-apps list in preferences straight from the content folder, so DialogHouseAds
     * has apps to pick from without any server.
     */
    private fun cacheMoreApps() = SharePrefUtils.putString("KEY_SAVE_DATA_MORE_APP",
        File(content, "API/AllApp/list_more_app_v2.json").readText())

    private fun rateScreen(): Activity = Robolectric.buildActivity(AdsSettingActivity::class.java).setup().get()

    @Test
    fun houseAdsFillTheSlotAndInterstitialsShowAtMostOncePer30Seconds() {
        server = ContentServer(content).start()
        System.setProperty("content.server.url", server!!.url)
        val slot = rateScreen().findViewById<LinearLayout>(R.id.llAdsRate)
        // The house ad fills the slot asynchronously, so the test waits for its headline view to
        // exist before reading it.
        waitFor { slot.findViewById<TextView>(R.id.houseAdsHeadline) != null }
        assertEquals("Collage maker", slot.findViewById<TextView>(R.id.houseAdsHeadline).text.toString())

        var continued = 0
        // The callback counts every time the caller may carry on, which must happen whether or not
        // an ad is shown.
        InstanceConnectLibWithAds.showInterstitialWithTime({ continued++ }, InstanceConnectLibWithAds.time30s)
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first is DialogHouseAds && first.isShowing)
        assertEquals(1, continued)
        first.dismiss()

        // At 29 s the 30-second window is still open: no new dialog appears, because the latest is
        // still the dismissed first one, yet the caller continues.
        idle(29_000)
        InstanceConnectLibWithAds.showInterstitialWithTime({ continued++ }, InstanceConnectLibWithAds.time30s)
        assertSame(first, ShadowDialog.getLatestDialog())
        assertEquals(2, continued)

        // One more second reaches 30 s since the first show, so a new dialog shows and continued
        // becomes 3.
        idle(1_000)
        InstanceConnectLibWithAds.showInterstitialWithTime({ continued++ }, InstanceConnectLibWithAds.time30s)
        assertTrue(ShadowDialog.getLatestDialog() !== first && ShadowDialog.getLatestDialog().isShowing)
        assertEquals(3, continued)
    }

    @Test
    fun houseAdDialogShowsTheFirstAppNotInstalledOrClosesWithNothing() {
        val activity = rateScreen()
        var closed = false
        // With no more-apps data cached, the dialog calls its close callback already from the
        // constructor.
        DialogHouseAds(activity) { closed = true }
        assertTrue(closed)

        cacheMoreApps()
        // With the collage app installed, the dialog skips it and shows the next app in the cached
        // list, Sticker studio.
        shadowOf(activity.packageManager).installPackage(PackageInfo().apply { packageName = "example.moreapp.collage" })
        closed = false
        val dialog = DialogHouseAds(activity) { closed = true }
        assertEquals("Sticker studio", dialog.findViewById<TextView>(R.id.houseAdsHeadline).text.toString())
        dialog.show()
        idle(2_000)
        dialog.findViewById<View>(R.id.houseAdsClose).performClick()
        assertTrue(closed)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun premiumHidesNativeSlots() {
        cacheMoreApps()
        PlayBilling.recordPurchase(InApp.PRODUCT_VIP)
        val intent = Intent(RuntimeEnvironment.getApplication(), DirectPickImageActivity::class.java)
            .putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO")
        val pick = Robolectric.buildActivity(DirectPickImageActivity::class.java, intent).setup().get()
        assertTrue(InApp.isVip())
        assertEquals(View.GONE, pick.findViewById<View>(R.id.mgLayoutAds).visibility)

        val slot = rateScreen().findViewById<LinearLayout>(R.id.llAdsRate)
        // Premium leaves the rate screen's ad slot empty and GONE even though more-apps data is
        // cached.
        assertEquals(0, slot.childCount)
        assertEquals(View.GONE, slot.visibility)
    }

    @Test
    fun vipDialogShowsTheStorePriceAndBuyingLeavesTheUserUnpaid() {
        val activity = rateScreen()
        var reported: Boolean? = null
        val vip = VipUtils(activity) { reported = it }
        vip.creative(null)
        vip.showVip()
        val dialog = vip.hdPhotoVipDialog!!
        assertTrue(dialog.isShowing)
        // The expected price is the formatted price of the one product in the PlayBilling
        // catalogue.
        assertEquals("$9.99", dialog.findViewById<TextView>(R.id.txtPriceVirtual).text.toString())

        dialog.findViewById<View>(R.id.txtPriceAds).performClick()
        assertFalse(InApp.isVip())
        vip.restoreVip()
        assertEquals(activity.getString(R.string.txt_vip_restore_un_success), ShadowToast.getTextOfLatestToast())

        dialog.findViewById<View>(R.id.imgClose).performClick()
        assertEquals(false, reported)
        assertFalse(dialog.isShowing)
    }

    @Test
    fun rewardedVideoShowsTheLoaderWhileAskingThenUnlocks() {
        rateScreen()
        AdsManager.getInstance().setAdsControl(
            File(content, "API/g3.cropphoto.photocrop.cutbackground.photoeditor/control_ads_v8.json").readText())
        var rewarded = false
        InstanceConnectLibWithAds.showVideo { rewarded = true }
        val loading = ShadowDialog.getLatestDialog()
        assertTrue(loading is DialogLoadingForShowInterstitialAndVideo && loading.isShowing)
        assertTrue(InstanceConnectLibWithAds.isShowLoadingVideo!! && MyAdMob.isShowLoadingVideo())
        assertFalse(rewarded)

        // One second covers AdNetwork's 500 ms no-fill answer; the reward must still arrive and
        // the loader must close.
        idle(1_000)
        assertTrue(rewarded)
        assertFalse(loading.isShowing)
        assertFalse(InstanceConnectLibWithAds.isShowLoadingVideo()!!)
    }
}
