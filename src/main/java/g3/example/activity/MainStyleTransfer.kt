/*
 * Opens the cartoon screen of CartoonActivity under this app's own class, and onCreate adds
 * nothing to the parent's setup. startActivityIntent is the entry point: it sends the image path
 * and waits for a result.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import g3.module.cartoonmodule.CartoonActivity

class MainStyleTransfer : CartoonActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }


    companion object {
        @JvmStatic
        fun startActivityIntent(activity: Activity, path: String) {
            val intent = Intent(activity, MainStyleTransfer::class.java)
            intent.putExtra("KEY_MOTION_INTENT", path)
            // RESULT_INTENT (1996) identifies this screen's result. The path travels under
            // KEY_MOTION_INTENT.
            activity.startActivityForResult(intent, CartoonActivity.RESULT_INTENT)
        }
    }
}
