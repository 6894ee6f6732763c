/*
 * Blurs the background of a picked photo behind a cut-out of its subject. nextBlurBackground
 * stores the photo path in shared preferences, and onCreate reads it back and sends it to
 * CutBackgroundHuaweiActivity. In onActivityResult, a background task decodes the origin and the
 * returned mask file and blurs the origin. Three stacked image views show the blur, the mask and
 * the origin, and the container is resized to the photo's aspect ratio. Releasing the seek bar
 * re-blurs bitmapOrigin through changeBlur, and save renders the whole container to a JPEG before
 * opening SavedPhotoActivity, with a loading overlay covering each background step.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.SeekBar

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.AppUtils
import g3.example.R
import g3.example.components.blur.BlurBitmap
import g3.example.dialog.DialogConfirmBlurBackground
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import g3.module.pichmanwithhuawei.util.UtilView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import kotlinx.android.synthetic.main.activity_blurbackground.*

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin
import lib.mylibutils.UtilLibKotlin

import mylibsutil.myinterface.IDoBackGround
import mylibsutil.util.SCREEN
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.UtilLib

class BlurBackgroundActivity : Activity(),
    SeekBar.OnSeekBarChangeListener, OnCustomClickListener {
    /**
     * Rotation played on the loading spinner shown inside the overlay.
     */
    var rotateAnimation: Animation? = null

    /**
     * Blurred copy of bitmapOrigin, produced on a background task and shown in imageBg; it is
     * replaced each time the radius changes.
     */
    var blur: Bitmap? = null
    var softBlur: Bitmap? = null
    var bitmapBorder: Bitmap? = null
    /**
     * Decoded from the file returned by the cut-out activity and shown in imageMask, layered over
     * the blur.
     */
    var mask: Bitmap? = null
    /**
     * Full photo decoded from the stored path; changeBlur always blurs from this and not from the
     * previous blur, so successive radii do not compound.
     */
    var bitmapOrigin: Bitmap? = null
    /**
     * Blur radius passed to BlurBitmap.blurBitmap; it starts at 6 and mirrors the seek bar, and
     * after a drag it is never 0.
     */
    private var progressBlur = 6
    private var progressSoftBlur = 3
    private var borderSize = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_blurbackground)
        // The seek bar and label start at the default radius, so they match the first blur made in
        // onActivityResult.
        seekBarBlurBackground!!.progress = progressBlur
        txtPercentBlurBackground!!.text = progressBlur.toString()
        seekBarBlurBackground!!.setOnSeekBarChangeListener(this)
        // Taps on the back and save buttons are routed to OnCustomClick.
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnBackTopBarBlurBackground, this)
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnTopSaveBlurBackground, this)
        // Show the original image while the container is pressed
        layoutContainer.setOnTouchListener { view: View?, event: MotionEvent? ->
            if (event?.action == MotionEvent.ACTION_DOWN) {
                findViewById<View>(R.id.imageOrigin).visibility = View.VISIBLE
            }
            if (event?.action == MotionEvent.ACTION_UP) {
                findViewById<View>(R.id.imageOrigin).visibility = View.GONE
            }

            // Returning true consumes every event, including ACTION_DOWN, which is what lets the
            // container receive the later ACTION_UP that hides the origin again.
            true
        }
        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
        // The overlay stays up until the cut-out result is decoded, or cancelled, in onActivityResult.
        layoutLoadingBlurBackground.visibility = View.VISIBLE
        // The path is read from preferences because nextBlurBackground does not put it in the
        // intent.
        val pickPathFile = SharePrefUtils.getString(SharePrefKey, "")
        startCutBackground(pickPathFile)
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.tween_rotation)
        findViewById<View>(R.id.photo_collage_iv_loading).startAnimation(rotateAnimation)
    }

    /**
     * Opens the cut-out screen with the photo path under "path_intent"; onActivityResult loads the
     * result only for request code 10001.
     */
    private fun startCutBackground(pickPathFile: String) {
        val intent = Intent(this@BlurBackgroundActivity, CutBackgroundHuaweiActivity::class.java)
        val bundle = Bundle()
        bundle.putString("path_intent", pickPathFile)
        intent.putExtras(bundle)
        this.startActivityForResult(intent, 10001)
    }

    /**
     * Sizes the container to the full screen width and keeps the bitmap's aspect ratio. For
     * example, a 2000x1500 bitmap on a 1080-wide screen gives a height of 1080*1500/2000 = 810.
     * Multiplying before dividing keeps integer truncation to under one pixel.
     */
    fun scaleLayoutForFit(bitmap: Bitmap) {
         layoutContainer.layoutParams.width = SCREEN.width
        val height = SCREEN.width * bitmap.height / bitmap.width
         layoutContainer.layoutParams.height = height
    }

    /**
     * Only the label updates while dragging; the costly re-blur waits for onStopTrackingTouch.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        txtPercentBlurBackground?.text = progress.toString()
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    /**
     * Commits the radius when the finger lifts and writes a 0 back to the bar as 2. For example,
     * releasing at 0 shows 2 and blurs with radius 2, while releasing at 9 blurs with 9.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        progressBlur = seekBar.progress
        if (progressBlur == 0) progressBlur = 2
        seekBar.progress = progressBlur
        txtPercentBlurBackground!!.text = progressBlur.toString()
        progressSoftBlur = progressBlur / 2
        changeBlur()
    }

    /**
     * Back goes through onBackPressed, so it shows the confirmation dialog rather than finishing.
     */
    override fun OnCustomClick(v: View?, event: MotionEvent?) {
        when (v?.id) {
            g3.cropphoto.photocrop.cutbackground.photoeditor.R.id.btnBackTopBarBlurBackground -> this.onBackPressed()
            g3.cropphoto.photocrop.cutbackground.photoeditor.R.id.btnTopSaveBlurBackground -> save()
        }
    }


    /**
     * Draws layoutContainer, with its blur, mask and origin layers as currently shown, into a
     * bitmap on a background task and writes it under a fixed file name.
     */
    fun save() {
        layoutLoadingBlurBackground.visibility = View.VISIBLE
        UtilLib.getInstance().doBackGround(object : IDoBackGround {
            // These fields of the task object carry the result from onDoBackGround to onCompleted.
            var finalPath: String? = ""
            var isSaveSuccess = false

            override fun onDoBackGround(isCancel: Boolean) {
                val bitmapSave = AppUtils.saveViewToBitmap(findViewById(R.id.layoutContainer))
                finalPath = UtilLibKotlin.saveToInternalStorage(this@BlurBackgroundActivity, bitmapSave, ".tmp_blur_background_activity.jpg", true)
                // A non-empty returned path counts as a successful save.
                if (finalPath?.length!! > 0) {
                    isSaveSuccess = true
                }
            }

            // On success, the gallery update and the move to SavedPhotoActivity run inside the
            // showInterstitialWithTime callback, which then finishes this activity. The overlay is
            // hidden either way.
            override fun onCompleted() {
                if (isSaveSuccess) {
                    InstanceConnectLibWithAds.showInterstitialWithTime({
                        AppUtils.addPhotoToGallery(
                            this@BlurBackgroundActivity,
                            finalPath
                        )
                        val intent = Intent(this@BlurBackgroundActivity, SavedPhotoActivity::class.java)
                        intent.putExtra(
                            "BUNDLE_KEY_PHOTO_SAVED_PATH",
                            finalPath
                        )
                        intent.putExtra(
                            "BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY",
                            ContinueWith.BLUR_BACKGROUND.value
                        )
                        startActivity(intent)
                        finish()
                    }, InstanceConnectLibWithAds.time30s)
                }
                layoutLoadingBlurBackground.visibility = View.GONE
            }
        })
    }

    /**
     * Any result other than RESULT_OK only hides the overlay and leaves the image views empty.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                10001 -> {
                    val imageUri = UtilView.getUri(data)
                    // Decoding and the first blur run off the main thread, and the views are
                    // touched only in onCompleted.
                    UtilLib.getInstance().doBackGround(object : IDoBackGround {
                        override fun onDoBackGround(isCancel: Boolean) {
                            val pickPathFile = SharePrefUtils.getString(
                                SharePrefKey,
                                ""
                            )
                            // The photo is reloaded from the stored path rather than kept from
                            // onCreate.
                            bitmapOrigin = BitmapFactory.decodeFile(pickPathFile)
                            mask = BitmapFactory.decodeFile(imageUri?.path.toString())
                            blur = BlurBitmap.blurBitmap(
                                bitmapOrigin,
                                1.0f,
                                progressBlur
                            )
                        }

                        override fun onCompleted() {
                            // The views and container size change only when both blur and mask are
                            // non-null; otherwise the overlay simply hides.
                            if (blur != null && mask != null) {
                                findViewById<ImageView>(R.id.imageBg).setImageBitmap(
                                    blur
                                )
                                findViewById<ImageView>(R.id.imageMask).setImageBitmap(mask)
                                findViewById<ImageView>(R.id.imageOrigin).setImageBitmap(
                                    bitmapOrigin
                                )
                                // The container height follows the blurred bitmap's aspect ratio.
                                scaleLayoutForFit(blur!!)
                            }
                            layoutLoadingBlurBackground.visibility = View.GONE
                        }
                    })
                }
            }
        } else layoutLoadingBlurBackground.visibility = View.GONE
    }

    fun SaveClick() {
        save()
    }

    /**
     * Finishes directly, bypassing the confirmation dialog that onBackPressed shows.
     */
    fun MenuScreen() {
        finish()
    }

    /**
     * Re-blurs bitmapOrigin at the current progressBlur on a background task. The empty click
     * listener makes the overlay consume taps, so the views below cannot be used meanwhile.
     */
    private fun changeBlur() {
        layoutLoadingBlurBackground.visibility = View.VISIBLE
        layoutLoadingBlurBackground.setOnClickListener { }
        UtilLib.getInstance().doBackGround(object : IDoBackGround {
            override fun onDoBackGround(isCancel: Boolean) {
                blur = BlurBitmap.blurBitmap(
                    bitmapOrigin,
                    1.0f,
                    progressBlur
                )
            }

            override fun onCompleted() {
                // A null result keeps the previous blur on screen.
                if (blur != null) {
                    findViewById<ImageView>(R.id.imageBg).setImageBitmap(blur)
                }
                layoutLoadingBlurBackground.visibility = View.GONE
            }
        })
    }


    /**
     * Back never finishes directly; the work is handed to DialogConfirmBlurBackground.
     */
    override fun onBackPressed() {
        DialogConfirmBlurBackground(this).show()
    }

    companion object {
        private const val REQUEST_CODE_BLUR_BACKGROUND_ACTIVITY = 9000
        private const val TAG = "BlurBackgroundActivity"
        /**
         * Preference key that carries the photo path from nextBlurBackground to this activity.
         */
        private const val SharePrefKey = "BlurBackgroundActivity_PathFile"

        /**
         * Stores the path in preferences, then starts this activity for a result with request code
         * 9000.
         */
        fun nextBlurBackground(activity: Activity, pathFile: String?) {
            SharePrefUtils.putString(SharePrefKey, pathFile)
            val intent = Intent(activity, BlurBackgroundActivity::class.java)
            activity.startActivityForResult(intent, REQUEST_CODE_BLUR_BACKGROUND_ACTIVITY)
        }
    }
}
