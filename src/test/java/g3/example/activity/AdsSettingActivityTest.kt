/*
 * Tests the first screen's buttons. Back is ignored, and rating asks in a dialog and opens the
 * store only on confirm. Continuing starts MenuActivity without the full ads dialog and finishes
 * the screen.
 */
package g3.example.activity

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import g3.example.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AdsSettingActivityTest {

    /**
     * Clicks rate, answers the newest AlertDialog with the given button, and drains the main
     * looper so that any start it posts is recorded.
     */
    private fun confirmRate(activity: AdsSettingActivity, button: Int) {
        activity.findViewById<View>(R.id.btnRateOpen).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.getButton(button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun rateAsksFirstThenOpensTheStoreAndContinueOpensTheMenu() {
        val activity = Robolectric.buildActivity(AdsSettingActivity::class.java).setup().get()
        activity.onBackPressed()
        assertFalse(activity.isFinishing)

        confirmRate(activity, DialogInterface.BUTTON_NEGATIVE)
        // Cancelling the dialog must start nothing.
        assertNull(shadowOf(activity).nextStartedActivity)
        confirmRate(activity, DialogInterface.BUTTON_POSITIVE)
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)

        activity.findViewById<View>(R.id.btnContinueOpen).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val menu = shadowOf(activity).nextStartedActivity
        assertEquals(MenuActivity::class.java.name, menu.component!!.className)
        // The default is true, so the assertion fails when the extra is missing, not only when it
        // is true.
        assertFalse(menu.getBooleanExtra("IS_SHOW_FULL_DIALOG_MY_ADS", true))
        assertTrue(activity.isFinishing)
    }
}
