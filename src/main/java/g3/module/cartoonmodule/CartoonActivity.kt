/*
 * Runs the cartoon editing screen. onCreate loads a small native ad and wires the close and save
 * buttons at once, but it builds the CartoonModule and hands it the screen's views only one second
 * later. Until then, every use of the module goes through safe calls, so a save or permission
 * result in that first second reaches no module. Pressing back opens BottomSheetFragment, whose
 * answer either saves behind an interstitial or finishes the activity. onPause stops the module's
 * loading thread.
 */
package g3.module.cartoonmodule

import android.os.Bundle
import android.os.Handler
import android.widget.ImageView

import g3.module.cartoonmodule.dialog.BottomSheetFragment
import g3.module.cartoonmodule.module.CartoonModule
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

open class CartoonActivity : CartoonBaseActivity() {
    companion object {
        const val KEY_CARTOON_INTENT = "KEY_MOTION_INTENT"
        const val RESULT_INTENT = 1996
    }

    /**
     * Stays null until connectView runs, so every other member reaches it with safe calls.
     */
    var cartoonModule: CartoonModule? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        InstanceConnectLibWithAds.loadAdsNative(findViewById(R.id.layoutAds), InstanceConnectLibWithAds.nativeSmall)

        // connectView runs once, 1000 ms after onCreate, on the main thread's looper.
        Handler().postDelayed({ connectView() }, 1000)

        listener()
    }

    private fun listener() {

        findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            onBackPressed()
        }
        findViewById<ImageView>(R.id.imgSave).setOnClickListener {
            // The save goes through the interstitial helper with the time30s value. The safe call
            // means nothing is saved if the module is not built yet.
            InstanceConnectLibWithAds.showInterstitialWithTime({ cartoonModule?.saveImage() }, InstanceConnectLibWithAds.time30s)
        }
    }

    override fun onResume() {
        super.onResume()
    }

    private fun connectView() {
        cartoonModule = CartoonModule(this)

        cartoonModule!!.viewConfig(findViewById(R.id.rootLayout),
                findViewById(R.id.imgClose),
                findViewById(R.id.imgSave),
                findViewById(R.id.frmPhoto),
                findViewById(R.id.imgOrigin),
                findViewById(R.id.imgInput),
                findViewById(R.id.imgCustomMix),
                findViewById(R.id.rvMode), findViewById(R.id.btnNoneStyle), findViewById(R.id.sbRatioStyle), findViewById(R.id.sbAlphaStyle), findViewById(R.id.rvStyle), findViewById(R.id.rvTitleStyle),findViewById(R.id.viewProgress))
    }

    override fun getLayoutResourceId(): Int {
        return R.layout.activity_cartoon
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Permission results reach the module only once it and its permissionApp exist.
        cartoonModule?.permissionApp?.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPause() {
        // Stops the module's loading thread before the activity pauses. If the module is null,
        // nothing is stopped.
        cartoonModule?.closeThread(cartoonModule?.loadingThread)
        super.onPause()
    }

    /**
     * Back never leaves directly. The sheet's answer decides between saving, which keeps the
     * screen open, and finish().
     */
    override fun onBackPressed() {
        val fragment = BottomSheetFragment()
        fragment.show(supportFragmentManager, "Marlow")
        // The callback is set after show(). This still works because the sheet reads it only when
        // a button is tapped.
        fragment.setCallbackSave(object : BottomSheetFragment.BottomSheetListener {
            override fun onBackSaveImage(isSave: Boolean) {
                if (isSave) {
                    fragment.dismiss()
                    InstanceConnectLibWithAds.showInterstitialWithTime({ cartoonModule?.saveImage() }, InstanceConnectLibWithAds.time30s)
                } else {
                    fragment.dismiss()
                    finish()
                }
            }

        })
    }
}
