/*
 * Lets the user crop the image passed in the intent, then saves the result and returns its file
 * path to the caller. Setup decodes the source bitmap and builds the aspect-ratio row off the main
 * thread, and then installs a CropFragment with the RECT preset. The ratio row, the custom button
 * and the rect/oval buttons all write to the shared mCropImageViewOptions and push it to
 * mCurrentFragment, or rebuild that fragment. A completed crop comes back through OnCropComplete,
 * which checks the storage permission, saves the bitmap and only then finishes with RESULT_OK.
 */
package g3.example.activity

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Pair
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.orhanobut.hawk.Hawk

import g3.example.AppConst
import g3.example.AppUtils
import g3.example.R
import g3.example.components.crop.CropFragment
import g3.example.components.crop.CropImageViewOptions
import g3.example.components.crop.CropPreset
import g3.example.components.crop.OnCropListener
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import mylibsutil.myinterface.AsyncTaskLoader
import mylibsutil.myinterface.IDoBackGround
import mylibsutil.myinterface.OnCustomClickListener
import mylibsutil.util.ExtraUtils
import mylibsutil.util.L
import mylibsutil.util.T
import mylibsutil.util.UtilLib

/**
 * The activity is both the click listener and the custom touch listener, so every button wired
 * through UtilLib lands in onClick.
 */
class CropActivity : BaseActivity(), View.OnClickListener, OnCustomClickListener, OnCropListener {
    var cropCancel: LinearLayout? = null

    var frameCrop: FrameLayout? = null

    var cropApply: LinearLayout? = null

    var cropRec: FrameLayout? = null

    var cropOval: FrameLayout? = null

    var btnCustomCrop: LinearLayout? = null

    var iconCustomCrop: ImageView? = null

    var hRatio: HorizontalScrollView? = null

    var listRatio: LinearLayout? = null

    var layoutAds: LinearLayout? = null
    /**
     * These hold the currently highlighted ratio icon and its label; imgOld stays null until the
     * first selection, which lets that selection skip the un-highlight step.
     */
    private var imgOld: ImageView? = null
    private var tvView: TextView? = null
    private val colorSelected = Color.parseColor("#B97AE7")
    private val colorUnSelected = Color.parseColor("#85919B")
    /**
     * idRatio and defineRatio are parallel arrays of 13 entries each, where icon i shows ratio i;
     * loadRatio loops over idRatio.size and indexes defineRatio, so both must keep the same length
     * and order.
     */
    private val idRatio = intArrayOf(R.drawable.r_1_1, R.drawable.r_2_3, R.drawable.r_3_2, R.drawable.r_3_4, R.drawable.r_3_5, R.drawable.r_4_3, R.drawable.r_4_5, R.drawable.r_5_3, R.drawable.r_5_4, R.drawable.r_9_16, R.drawable.r_10_16, R.drawable.r_16_9, R.drawable.r_16_10)
    private val defineRatio = arrayOf(
        Point(1, 1),
        Point(2, 3),
        Point(3, 2),
        Point(3, 4),
        Point(3, 5),
        Point(4, 3),
        Point(4, 5),
        Point(5, 3),
        Point(5, 4),
        Point(9, 16),
        Point(10, 16),
        Point(16, 9),
        Point(16, 10))
    /**
     * On the pre-Q save path this is the target file; on the isAtLeastQ path it is replaced by the
     * path saveInternal returns. Either way it is the value handed back in the result intent.
     */
    private var pathFileSaveForOtherApp = ""
    private var folderTemp = ""
    /**
     * Only the URI's path is passed to BitmapFactory.decodeFile, so the URI must point at a
     * readable file path; otherwise bitmap stays null and the initial crop rect is never set.
     */
    private var mCropImageUri: Uri? = null
    private var mCurrentFragment: CropFragment? = null
    private var mCropImageViewOptions = CropImageViewOptions()
    /**
     * Holds the decoded source until a crop completes, then the cropped bitmap that startSavePhoto
     * writes.
     */
    private var bitmap: Bitmap? = null
    /**
     * This is the handle for the background setup task, kept so removeAdsAndCallbacks can cancel
     * it.
     */
    private var asyncTaskLoader: AsyncTaskLoader? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Hide the title bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_crop)
        ButterKnife.bind(this)
        findView()
        // When the Hawk flag KEY_PAY_ADS is true, only the ad container is hidden; the rest of
        // setup is unchanged.
        val bValue: Boolean = Hawk.get("KEY_PAY_ADS", false)
        if (bValue) {
            layoutAds!!.visibility = View.GONE
        }
        // A missing extras bundle or a missing URI finishes the activity before any view is wired
        // or any loading starts.
        if (intent.extras != null) {
            mCropImageUri = intent.getParcelableExtra(BUNDLE_KEY_URI_CROP)
            if (mCropImageUri == null) {
                finish()
            } else {
                // The custom-crop icon starts highlighted and becomes imgOld, so the first ratio
                // tap un-highlights it.
                setColorForItemSelect(iconCustomCrop)
                loadRatio()
                UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropCancel, this@CropActivity)
                UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropApply, this@CropActivity)
                UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropRec, this@CropActivity)
                UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(cropOval, this@CropActivity)
                UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(btnCustomCrop, this@CropActivity)
                folderTemp = AppConst.TEMP_PHOTO
                // The file name is joined to AppConst.TEMP_PHOTO with no separator added.
                pathFileSaveForOtherApp = folderTemp + ".cropTmp.jpg"

                InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
            }
        } else {
            finish()
        }
    }

    private fun findView() {
        cropCancel = findViewById<LinearLayout?>(R.id.cropCancel)
        frameCrop = findViewById<FrameLayout?>(R.id.frameCrop)
        cropApply = findViewById<LinearLayout?>(R.id.cropApply)
        cropRec = findViewById<FrameLayout?>(R.id.cropRec)
        cropOval = findViewById<FrameLayout?>(R.id.cropOval)

        btnCustomCrop = findViewById<LinearLayout?>(R.id.btnCustomCrop)
        iconCustomCrop = findViewById<ImageView?>(R.id.iconCustomCrop)
        hRatio = findViewById<HorizontalScrollView?>(R.id.hRatio)
        listRatio = findViewById<LinearLayout?>(R.id.listRatio)
        layoutAds = findViewById<LinearLayout?>(g3.modulepip.R.id.layoutAds)
    }

    /**
     * The background half inflates one item per ratio into a detached row and decodes the source
     * bitmap; the completion half attaches the row and creates the first fragment, so no fragment
     * exists before the bitmap decode has run.
     */
    private fun loadRatio() {
        UtilLib.getInstance().doBackGround(object : IDoBackGround {
            var mLinearLayout: LinearLayout? = null
            override fun onDoBackGround(isCancelled: Boolean) {
                mLinearLayout = View.inflate(this@CropActivity, R.layout.layout_linearlayout_crop, null) as LinearLayout
                for (i in 0..<idRatio.size) {
                    val v = View.inflate(this@CropActivity, R.layout.item_ratio, null)
                    val rl = v as RelativeLayout
                    val iconRatio = rl.findViewById<ImageView>(R.id.iconRatio)
                    iconRatio.setImageResource(idRatio[i])
                    iconRatio.setColorFilter(colorUnSelected)
                    val nameRatio = rl.findViewById<TextView>(R.id.nameRatio)
                    val point = defineRatio[i]
                    // The label is built from the point, e.g. Point(9, 16) gives "9 : 16".
                    nameRatio.text = point.x.toString() + " : " + point.y
                    nameRatio.setTextColor(Color.parseColor("#85919B"))
                    // Each item's handler captures its own i. A tap highlights that item, fixes
                    // the aspect ratio to the point, and pushes the options to the current
                    // fragment when there is one.
                    UtilLib.getInstance().setOnCustomTouchViewScaleNotOther(rl) { v1, motionEvent ->
                        UtilLib.getInstance().handlerDoWork({
                            setColorForItemSelect(iconRatio, nameRatio)
                            val point = defineRatio[i]
                            mCropImageViewOptions.fixAspectRatio = true
                            mCropImageViewOptions.aspectRatio = Pair(point.x, point.y)
                            if (mCurrentFragment != null) {
                                mCurrentFragment!!.setCropImageViewOptions(mCropImageViewOptions)
                            }
                        })
                    }
                    mLinearLayout!!.addView(v)
                }
                // The source is decoded from the URI's decoded path. setMainFragmentByPreset needs
                // this bitmap to set the initial crop rect.
                bitmap = BitmapFactory.decodeFile(mCropImageUri!!.path)
            }

            // This runs after onDoBackGround, so bitmap is already decoded (or null) when the RECT
            // fragment schedules its initial crop rect.
            override fun onCompleted() {
                listRatio!!.addView(mLinearLayout)
                setMainFragmentByPreset(CropPreset.RECT)
            }
        }, { task -> asyncTaskLoader = task })
    }

    /**
     * Tints the previous icon with the unselected colour (MULTIPLY), then records and tints the
     * new one; label text colours are not changed here. Both overloads share imgOld, so moving
     * between a ratio item and the custom icon un-highlights the other.
     */
    private fun setColorForItemSelect(imageLayout: ImageView?, nameRatio: TextView?) {
        if (imageLayout != null) {
            if (imgOld == null) {
                imgOld = imageLayout
                tvView = nameRatio
            } else {
                imgOld!!.drawable.setColorFilter(colorUnSelected, PorterDuff.Mode.MULTIPLY)
            }
            imgOld = imageLayout
            tvView = nameRatio
            imgOld!!.drawable.setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY)
        }
    }

    private fun setColorForItemSelect(imageLayout: ImageView?) {
        if (imageLayout != null) {
            if (imgOld == null) {
                imgOld = imageLayout
            } else {
                imgOld!!.drawable.setColorFilter(colorUnSelected, PorterDuff.Mode.MULTIPLY)
            }
            imgOld = imageLayout
            imgOld!!.drawable.setColorFilter(colorSelected, PorterDuff.Mode.MULTIPLY)
        }
    }

    /**
     * Tints the given icon and the last recorded label with one colour; tvView must already be set
     * or the !! throws.
     */
    private fun setColorForItemSelect(imageLayout: ImageView?, color: Int) {
        if (imageLayout != null) {
            imageLayout.drawable.setColorFilter(color, PorterDuff.Mode.MULTIPLY)
            tvView!!.setTextColor(color)
        }
    }

    /**
     * Each call builds a new CropFragment for the preset and replaces whatever is in frameCrop. A
     * call made while finishing does nothing.
     */
    private fun setMainFragmentByPreset(preset: CropPreset) {
        if (isFinishing) {
            return
        }
        UtilLib.getInstance().handlerDoWork({
            mCurrentFragment = CropFragment(this@CropActivity, preset, mCropImageUri)
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.frameCrop, mCurrentFragment!!)
                .commitAllowingStateLoss()
            // The transaction is committed asynchronously, so the 50 ms delay gives it time to run
            // before setInitialCropRect uses the fragment. If the bitmap failed to decode, this
            // step is skipped.
            Handler().postDelayed({
                if (mCurrentFragment != null && bitmap != null) {
                    mCurrentFragment!!.setInitialCropRect(bitmap!!)
                }
            }, 50)
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cropCancel -> {
                finish()
            }

            // Apply starts an asynchronous crop on the fragment's crop view. Without a fragment or
            // a view, only an error toast is shown.
            R.id.cropApply -> {
                val cropView = if (mCurrentFragment != null) mCurrentFragment!!.getCropView() else null
                if (cropView != null) {
                    cropView.getCroppedImageAsync()
                } else {
                    T.show(R.string.message_cut_img_error)
                }
            }

            // The chosen shape is shown at full alpha and the other at 0.5, their backgrounds are
            // swapped, and the fragment is rebuilt with the matching preset.
            R.id.cropRec -> {
                cropRec!!.alpha = 1.0f
                cropOval!!.alpha = 0.5f
                setMainFragmentByPreset(CropPreset.RECT)
                cropRec!!.background = getDrawable(R.drawable.ic_crop_top)
                cropOval!!.background = getDrawable(R.drawable.ic_crop_item_select)
            }

            R.id.cropOval -> {
                cropRec!!.alpha = 0.5f
                cropOval!!.alpha = 1.0f
                setMainFragmentByPreset(CropPreset.CIRCULAR)
                cropOval!!.background = getDrawable(R.drawable.ic_crop_item)
                cropRec!!.background = getDrawable(R.drawable.ic_crop_top_un)
            }

            // Custom mode only clears fixAspectRatio; the last chosen aspectRatio pair stays in
            // the options.
            R.id.btnCustomCrop -> {
                setColorForItemSelect(iconCustomCrop)
                mCropImageViewOptions.fixAspectRatio = false
                mCurrentFragment?.setCropImageViewOptions(mCropImageViewOptions)
            }


            else -> {}
        }
    }

    override fun OnCustomClick(v: View, event: MotionEvent) {
        onClick(v)
    }

    /**
     * Result of cropping the selected bitmap
     *
     */
    override fun OnCropComplete(bitmap: Bitmap) {
        // The cropped result overwrites the source bitmap field, which is what the save step
        // reads.
        this.bitmap = bitmap
        // save the cropped image
        if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto()
        } else {
            // Request code 101 is the one handled in onRequestPermissionsResult, which retries the
            // save once the permission is granted.
            AppUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 101)
        }
    }

    /**
     * These are public setters, so code outside this class can replace the fragment and the
     * options that later clicks use.
     */
    fun setCurrentFragment(fragment: CropFragment?) {
        mCurrentFragment = fragment
    }

    fun setCurrentOptions(options: CropImageViewOptions) {
        mCropImageViewOptions = options
    }

    override fun onDestroy() {
        removeAdsAndCallbacks()
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * This is called both from onDestroy and from returnActivity; after the first call the loader
     * is null, so the second call does nothing.
     */
    private fun removeAdsAndCallbacks() {
        if (asyncTaskLoader != null) asyncTaskLoader!!.cancel(true)
        asyncTaskLoader = null
    }

    /**
     * If the permission is granted, saving resumes. If it is denied and the rationale check is
     * false, which is the usual state after "don't ask again", a dialog offers app settings.
     * Otherwise the deny dialog lets the user request again.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            101 -> {
                if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    startSavePhoto()
                } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAppSettings()
                } else {
                    showDenyDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, 101)
                }
            }

            else -> {}
        }
    }

    /**
     * The positive button repeats the permission request with the same code; the negative button
     * only dismisses the dialog.
     */
    private fun showDenyDialog(permission: String, requestCode: Int) {
        AppUtils.showDenyDialog(
            this,
            { dialog: DialogInterface?, which: Int -> AppUtils.requestPermission(this, permission, requestCode) },
            { dialog: DialogInterface?, which: Int -> })
    }

    /**
     * The positive button opens this app's system settings page so the user can grant the
     * permission by hand.
     */
    private fun openAppSettings() {
        AppUtils.showRememberDialog(
            this,
            { dialog: DialogInterface?, which: Int -> ExtraUtils.openAppSettings(this, packageName) },
            { dialog: DialogInterface?, which: Int -> })
    }

    /**
     * On the isAtLeastQ path, the path returned by saveInternal replaces the temporary path, and the
     * save is treated as successful. On the other path, the folder is created first and success
     * comes from the write.
     */
    fun startSavePhoto() {
        // save the cropped bitmap
        UtilLib.getInstance().handlerDoWork({
            // The editor is built only to choose the save path and to write the file on Q and
            // later; its callback is empty.
            val editor = FileUtilsEditor(this@CropActivity) { }
            val isComplete: Boolean
            if (editor.isAtLeastQ) {
                // bitmap!! throws if no cropped bitmap has been stored yet.
                pathFileSaveForOtherApp = editor.saveInternal(bitmap!!)
                isComplete = true
            } else {
                ExtraUtils.createFolder(folderTemp)
                isComplete = ExtraUtils.saveBitmapToJPG(bitmap, pathFileSaveForOtherApp)
            }
            // On success, returnActivity runs from the callback given to showInterstitialWithTime,
            // so the result is only delivered once that callback fires.
            if (isComplete) {
                InstanceConnectLibWithAds.showInterstitialWithTime({
                    returnActivity()
                }, InstanceConnectLibWithAds.time30s)
                L.e(TAG, "save crop = " + pathFileSaveForOtherApp)
            } else {
                T.show(R.string.error_save_image)
            }
        })
    }


    /**
     * The result key is the literal "BUNDLE_KEY_PATH_FILE_CROP", not a companion constant, so
     * callers must read it by that exact string.
     */
    private fun returnActivity() {
        removeAdsAndCallbacks()
        L.d(TAG, "returnActivity()")
        val resultIntent = Intent()
        resultIntent.putExtra("BUNDLE_KEY_PATH_FILE_CROP", pathFileSaveForOtherApp)
        setResult(RESULT_OK, resultIntent)
        finish()
    }

    /**
     * BUNDLE_KEY_URI_CROP is the extra that onCreate requires; without it the activity finishes.
     */
    companion object {
        private const val TAG: String = "CropActivity"
        const val BUNDLE_KEY_URI_CROP: String = "BUNDLE_KEY_URI_CROP"
        const val BUNDLE_KEY_TEXT_BUTTON_BACK: String = "BUNDLE_KEY_TEXT_BUTTON_BACK"
        const val BUNDLE_KEY_TEXT_BUTTON_SAVE: String = "BUNDLE_KEY_TEXT_BUTTON_SAVE"
    }
}
