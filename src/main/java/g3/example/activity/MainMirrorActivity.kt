/*
 * Runs the mirror editor from MirrorReskinActivity and hands the saved image path back to the
 * caller. start stores the launch type in companion state that onCreate reads to set the save
 * button, so start must be called before the activity is created. Saving writes the bitmap to
 * internal storage, then finishes with RESULT_OK.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import g3.module.mirror.callback.IMirrorVideoAdsCallBack
import g3.module.mirror.ui.MirrorReskinActivity
import g3.module.mirror.util.OnSaveBitmap
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import lib.mylibutils.UtilLibKotlin

class MainMirrorActivity : MirrorReskinActivity() {

    companion object {
        /**
         * Assigned only in onCreate, so reading it before any instance has been created throws
         * UninitializedPropertyAccessException.
         */
        lateinit var FILE_NAME_TMP: String
        private var keyBottom = ""
        fun start(context: Activity, requestCode: Int, pathInput: String?, type: String) {
            val intent = Intent(context, MainMirrorActivity::class.java)
            intent.putExtra("EXTRA_IMAGE_PATH_INPUT", pathInput)
            // Kept in static state rather than in the intent, so the latest start call decides the
            // save button of the next instance created.
            keyBottom = type
            context.startActivityForResult(intent, requestCode)
        }
    }
    private fun setButtonSave(keyBottom: String) {
        // For example "START_PHOTO_EDIT" gives false, while any other value, including the empty
        // default, gives true, and that flag is passed to setViewButtonSave.
        val check =
            !(keyBottom == "START_PHOTO_EDIT")
        setViewButtonSave(check)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        FILE_NAME_TMP = "MainActivityMirrorTMP.jpg"
        setButtonSave(keyBottom)
        onSaveBitmap = object : OnSaveBitmap {
            override fun onSaveBitmap(bitmap: Bitmap?) {
                val s = UtilLibKotlin.saveToInternalStorage(this@MainMirrorActivity, bitmap!!, FILE_NAME_TMP, true)
                Log.d("MainActivityMirror", "Save Success: $s")
                val intent = Intent()
                intent.putExtra("EXTRA_IMAGE_PATH_OUTPUT", s)
                // The result is set before finish so the caller gets the saved path under
                // EXTRA_IMAGE_PATH_OUTPUT for the requestCode given to start.
                setResult(RESULT_OK, intent)
                finish()
            }

        }
//        show ads native small
        layoutAds.setBackgroundColor(Color.WHITE)
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
    }

    override fun setCallBackWatchAds() {
        super.setCallBackWatchAds()
        setCallBackWatchVideo(object : IMirrorVideoAdsCallBack {
            override fun onWatchVideoCateClick(funCallAfterFinishWatchVideoAds: () -> Unit) {
                InstanceConnectLibWithAds.showVideo {
                    funCallAfterFinishWatchVideoAds()
                }
            }

        })

    }

    override fun onBackPressed() {
        // Back presses are ignored while the video loading indicator is shown.
        if (InstanceConnectLibWithAds.isShowLoadingVideo()!!) {
            return
        }
        super.onBackPressed()
    }
}
