/*
 * Wraps a subscription purchase flow around an upsell dialog for one activity. Calling creative or
 * setKey builds the dialog, wires its buttons, then creates and initialises an InApp billing
 * helper whose product query fills in the dialog's price. Later calls to showVip, buyVipInApp and
 * restoreVip depend on that setup, because the dialog and the helper stay null until it has run.
 * Closing the dialog reports non-VIP through the isVip callback.
 */
package g3.example.magic.vip

import android.app.Activity
import android.util.Log
import android.widget.Toast

import g3.example.GlobalApplication
import g3.example.R
import g3.module.dialogvip.HDPhotoVipDialog
import g3.module.dialogvip.IntroVipDialogListener

import mylibsutil.util.ExtraUtils
import mylibsutil.util.UtilLib

/**
 * isVip receives the VIP result; in the code here it gets false when the dialog's close button is
 * pressed.
 */
class VipUtils(private val activity: Activity, private val isVip: (isVip: Boolean) -> Unit) {

    /**
     * Stays null until initPremium runs; while it is null, restoreVip and buyVipInApp return
     * without doing anything.
     */
    private var inApp: InApp? = null
    var hdPhotoVipDialog: HDPhotoVipDialog? = null

    /**
     * Must run before showVip, which dereferences hdPhotoVipDialog with !!. Each call replaces
     * both the dialog and the InApp instance.
     */
    fun creative(removeVideoSuccess: (() -> Unit)?) {
        hdPhotoVipDialog = HDPhotoVipDialog(activity)
        setCallbackVip(activity)
    }

    /**
     * Performs the same setup as creative.
     */
    fun setKey(key: String, removeVideoSuccess: () -> Unit) {
        creative(removeVideoSuccess = removeVideoSuccess)
    }

    /**
     * Only the two VIP-status callbacks show a message. Both check InApp.isVip() again, so the
     * toast reflects the stored status, not which callback fired. Connection success and failure
     * are only logged. Every callback switches to the UI thread before it touches the activity.
     */
    fun restoreVip() {
        Log.d("restoreVip", "inApp =$inApp")
        if (inApp == null) return
        inApp?.connect(connect = {
            activity.runOnUiThread {
                Log.d("restoreVip", "Connect success")
            }
        }, connectError = {
            activity.runOnUiThread {
                Log.d("restoreVip", "Connect failed")
            }
        }, onVipError = {
            activity.runOnUiThread {
                Log.d("restoreVip", "VIP")
                if (InApp.isVip()) {
                    UtilLib.getInstance().showToast(
                        activity, activity.resources.getString(
                            R.string.txt_vip_restore_success
                        )
                    )
                } else {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.txt_vip_restore_un_success),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        }, offVipError = {
            activity.runOnUiThread {
                Log.d("restoreVip", "NOT VIP")
                if (InApp.isVip()) {
                    UtilLib.getInstance().showToast(
                        activity, activity.resources.getString(
                            R.string.txt_vip_restore_success
                        )
                    )
                } else {
                    Toast.makeText(
                        activity,
                        activity.resources.getString(R.string.txt_vip_restore_un_success),
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
        })
    }

    private fun setCallbackVip(activity: Activity) {
        // Close reports non-VIP, policy opens a browser page and buy starts billing. The sale and
        // price hooks do nothing.
        hdPhotoVipDialog!!.setCallback(object : IntroVipDialogListener {
            override fun onCloseClick() {
                isVip.invoke(false)
            }

            override fun onPolicy() {
                ExtraUtils.openBrowser(
                    activity,
                    "https://privacy-policy.example/"
                )
            }

            override fun onBuyClick() {
                inApp?.launchBilling()
            }

            override fun onSaleChange() {}

            override fun onBeforePrice() {}

            override fun onAfterPrice() {}
        })
        initPremium(activity)
    }

    fun buyVipInApp() {
        if (inApp == null) return
        inApp?.launchBilling()
    }

    /**
     * Once init succeeds, it queries product details and reads the first subscription offer's
     * first pricing phase. That phase's formatted price is passed to the dialog.
     */
    private fun initPremium(activity: Activity) {
        inApp = InApp()
        inApp?.init(activity, {
            inApp?.querySkuDetailsAsync {
                activity.runOnUiThread {
                    // Both conversions receive the same billingPeriod. For example, "P1Y" gives
                    // the year1 text from convertTextSubscriptionPeriod and "" from
                    // convertTextFreeTrialPeriod.
                    val trialTxt = convertTextFreeTrialPeriod(
                        it.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].billingPeriod
                    )
                    val billingPrice = convertTextSubscriptionPeriod(
                        it.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].billingPeriod
                    )
                    val price = it.subscriptionOfferDetails!![0].pricingPhases.pricingPhaseList[0].formattedPrice
                    activity.runOnUiThread {
                        val only200AfterTrialFor =
                            activity.getString(R.string.only_2_00_after_trial_for_year)
                        val stringFormat = String.format(only200AfterTrialFor, price, billingPrice)
                        hdPhotoVipDialog!!.setPrice(price)
                    }
                }
            }
        }, {}, {})
    }

    /**
     * Maps a billing period code to a trial label. "P3D" gives the day3 string and "P7D" gives
     * day7. Any other code, such as "P14D", gives an empty string.
     */
    fun convertTextFreeTrialPeriod(freeTrialPeriod: String): String {
        return when (freeTrialPeriod) {
            "P3D" -> {
                activity.getString(R.string.day3)
            }

            "P7D" -> {
                activity.getString(R.string.day7)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Handles five periods. For example, "P6M" returns the month6 text, and an unlisted period
     * such as "P2Y" returns an empty string.
     */
    fun convertTextSubscriptionPeriod(subscriptionPeriod: String): String {
        return when (subscriptionPeriod) {
            "P1M" -> {
                activity.getString(R.string.month1)
            }

            "P1W" -> {
                activity.getString(R.string.week1)
            }

            "P1Y" -> {
                activity.getString(R.string.year1)
            }

            "P3M" -> {
                activity.getString(R.string.month3)
            }

            "P6M" -> {
                activity.getString(R.string.month6)
            }

            else -> {
                ""
            }
        }
    }

    /**
     * Returns early if the activity is finishing, so no dialog is shown on a closing window.
     * GlobalApplication.timeCloseVip is passed to the dialog's loadingDialog builder.
     */
    fun showVip() {
        if (activity.isFinishing) return
        hdPhotoVipDialog!!.loadingDialog(GlobalApplication.timeCloseVip).show()
    }

    /**
     * Forwards the stored InApp.isVip() status to the callback unchanged.
     */
    private fun checkShowAdsPayPremium() {
        if (InApp.isVip()) {
            isVip.invoke(true)
        } else isVip.invoke(false)
    }
}
