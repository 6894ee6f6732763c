/*
 * Category screen built on UiCateActivity that adds a native ad unless the user has paid to remove
 * ads, and wires the base class's pick and edit hooks. Picking starts DirectPickImageActivity with
 * request code 110, and the first returned path goes to EditTravelActivity from an interstitial
 * callback. The action field records which pick was requested, so onActivityResult can branch on
 * it.
 */
package g3.example.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import com.orhanobut.hawk.Hawk

import g3.example.R
import g3.module.modulecate.activity.UiCateActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class CateTravelActivity : UiCateActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad view is built and passed to setView only when the Hawk flag KEY_PAY_ADS is false,
        // which is also the default when the flag is unset.
        if (!Hawk.get("KEY_PAY_ADS", false)) {
            val layoutAds = View.inflate(this, R.layout.layout_l, null) as LinearLayout
            layoutAds.addView(
                View.inflate(
                    this,
                    R.layout.loading_ad_180_for_admob_facebook,
                    null
                )
            )
            InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.native180)
            setView(layoutAds)
        }
    }

    override fun intentDataEdit(linkImageData: String) {
        val intent = Intent(this, EditTravelActivity::class.java)
        intent.putExtra("KEY_IMAGE_SELECT", linkImageData)
        startActivity(intent)
    }

    /**
     * The last requested pick action, which onActivityResult reads; pickImages sets it before the
     * picker starts.
     */
    var action = "PICK_A_PHOTO"

    override fun intentPickImage() {
        nextPicImageForPhotoEditor()
    }

    fun nextPicImageForPhotoEditor() {
        pickImages("PICK_A_PHOTO")
    }

    private fun pickImages(action: String) {
        this.action = action
        val intent = Intent(this, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", action)
        startActivityForResult(intent, 110)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 110) {
            when (action) {
                "PICK_A_PHOTO" -> {
                    val extras = data?.extras
                    // Only the first path of the returned list is used.
                    val result = extras!!.getStringArrayList("KEY_GET_IMAGE")!!
                    val pathImage = result[0]
                    Log.d("handlePicListImage", "2=$requestCode")
                    // The editor opens from the showInterstitialWithTime callback, not right away.
                    InstanceConnectLibWithAds.showInterstitialWithTime({
                        intentDataEdit(pathImage!!)
                    }, InstanceConnectLibWithAds.time30s)

                }
            }
        }
    }
}
