/*
 * Shows a rate screen built on RateOpenActivity, with the nativeLager native ad loaded into
 * llAdsRate, and handles the rate screen's callbacks. Choosing to rate asks for confirmation
 * before calling UtilLib's showDetailApp with this app's package name. Finishing shows an
 * interstitial and then moves to MenuActivity. onCreate creates the confirmation dialog before
 * initListener registers the callbacks that use it.
 */
package g3.example.activity

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import g3.example.R
import g3.example.dialog.DialogConfirmSure
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.movepic.module.openapp.activity.RateOpenActivity
import g3.movepic.module.openapp.appinterface.OnOpenRateListener
import lib.mylibutils.OnContinueListener
import mylibsutil.util.UtilLib

class AdsSettingActivity : RateOpenActivity() {

    /**
     * Nullable but created in onCreate before the listeners are registered; onRate dereferences it
     * with !!, so that order must hold.
     */
    var dialogConfirmSure: DialogConfirmSure? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        dialogConfirmSure = DialogConfirmSure(this)
        InstanceConnectLibWithAds.loadAdsNative(
            findViewById<LinearLayout>(R.id.llAdsRate),
            InstanceConnectLibWithAds.nativeLager
        )
        initListener()
    }

    private fun initListener() {
        val nameDeveloper = resources.getString(R.string.name_developer)
        val idDeveloper = resources.getString(R.string.id_page_developer)
        val emailDeveloper = resources.getString(R.string.email_developer)

        setOnRateListener(object : OnOpenRateListener {
            override fun onFeedback(message: String) {

            }

            override fun onRate() {
                dialogConfirmSure!!.show(
                    object : OnContinueListener {
                        override fun onContinueListener() {
                            UtilLib.getInstance().showDetailApp(this@AdsSettingActivity, packageName)
                        }
                    }
                )
            }

            override fun onFinish() {
                nextMenuActivity(false)
            }
        })
    }

    private fun nextMenuActivity(isShowFullDialogMyAds : Boolean) {
        // MenuActivity is started and this activity finished only inside the interstitial's
        // completion callback.
        InstanceConnectLibWithAds.showInterstitial {
            val myIntent = Intent(this@AdsSettingActivity, MenuActivity::class.java)
            // Passes the caller's flag under this key; onFinish always passes false.
            myIntent.putExtra("IS_SHOW_FULL_DIALOG_MY_ADS", isShowFullDialogMyAds)
            startActivity(myIntent)
            finish()
        }
    }

    /**
     * Back presses are ignored, so the back button cannot close this screen.
     */
    override fun onBackPressed() {}
}
