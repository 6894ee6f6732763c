/*
 * Glitch camera screen that saves filtered frames to external storage as JPEGs and opens the
 * saved-photo gallery behind an interstitial ad. saveFileGlitch copies the frame and passes it to
 * saveFile, which runs saveExternal on an io thread and logs any error. saveExternal uses the
 * FileUtilsEditor built in onCreate, so saving works only after onCreate has run. Opening the
 * gallery goes through showGallery, then openMyPhoto, then gotoSavedPhoto after the ad.
 */
package g3.example.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Log

import g3.example.AppConst
import g3.example.GlobalApplication
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.module.brush.utils.BaseRx
import g3.module.cameraglitch.ui.activity.CameraGlitchFilterActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import lib.myfirebase.MyFirebase

import mylibsutil.util.SharePrefUtils

class MainCameraGlitchActivity : CameraGlitchFilterActivity() {

    private var fileUtilsEditor: FileUtilsEditor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initFileUtils()
    }

    override fun showGallery() {
        MyFirebase.sendEvent(
            this,
           "MENU_MORE_MY_PHOTO"
        )
        openMyPhoto(-1)
    }

    override fun saveFileGlitch(bitmap: Bitmap) {
        // The copy made by createBitmap, not the frame object handed in by the base class, is what
        // gets saved.
        val bmp = Bitmap.createBitmap(bitmap)
        saveFile(bmp, true)
    }

    private fun initFileUtils() {
        fileUtilsEditor = FileUtilsEditor(this) {}
    }

    fun saveFile(bitmap: Bitmap, isSaveAndShare: Boolean) {
        // Each save creates its own BaseRx, and the subscription is added to that instance's
        // composite.
        val rx = BaseRx()
        rx.composite.add(
            Observable.create<String> { emitter ->
                saveExternal(bitmap) {
                    // Each path reported by saveExternal is emitted as one item and delivered on
                    // the main thread.
                    emitter.onNext(it)
                }
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ path ->
                }, {
                    Log.d("LOC_VPSSS", "err=${it}")
                })
        )
    }

    /**
     * The file name is the current time in milliseconds, so a time of 1234 saves "1234" with
     * ".jpg" as image/jpeg under AppConst.FOLDER_SAVE_PHOTO.
     */
    fun saveExternal(bitmap: Bitmap, pathSuccess: (path: String) -> Unit) {
        Log.d("saveExternal", "saveExternal=\$")
        fileUtilsEditor!!.saveExternal(
            bitmap,
            "" + System.currentTimeMillis(),
            ".jpg",
            "image/jpeg",
            AppConst.FOLDER_SAVE_PHOTO
        ) {
            // A null path throws here instead of reaching pathSuccess.
            pathSuccess(it!!)
        }

    }

    private fun openMyPhoto(position: Int) {
        // isMenu is set before the ad shows; gotoSavedPhoto runs only from the interstitial's
        // callback.
        GlobalApplication.isMenu = true
        InstanceConnectLibWithAds.showInterstitial {
            gotoSavedPhoto(position)
        }
    }

    private fun gotoSavedPhoto(position: Int) {
        // The gallery reads this position; showGallery passes -1.
        SharePrefUtils.putInt(
            "POSITION_ITEM_MY_PHOTO_CLICK_MENU",
            position
        )
        startActivity(Intent(this, PhotoGalleryActivity::class.java))
    }

}
