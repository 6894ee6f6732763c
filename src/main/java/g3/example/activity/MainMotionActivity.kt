/*
 * Opens the motion editor from MotionActivity in full screen, passing the image path under
 * KEY_MOTION_INTENT with request code 1996. Once the base onCreate has set up the views, it fills
 * the layoutAdsMotion container with a small native ad.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import g3.example.R
import g3.module.motion.activity.MotionActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

class MainMotionActivity : MotionActivity() {

    companion object {
        @JvmStatic
        fun startActivityIntent(activity: Activity, path : String) {
            activity.startActivityForResult(Intent(activity, MainMotionActivity::class.java).also { intent ->
                intent.putExtra("KEY_MOTION_INTENT", path)
            },1996)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features must be requested before super.onCreate sets the content view, otherwise
        // Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

//        findLayout ads
        val layoutAds = findViewById<LinearLayout>(R.id.layoutAdsMotion)

//        show ads
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
    }
}
