/*
 * Opens an image file whose path arrives in the intent extras, scales it to fit three quarters of
 * the blur view once layout has run, and shows a sharp, movable copy over a blurred copy of the
 * same image. A ManagerToolsBlur instance reports the user's blur level, border type and border
 * size back through the OnToolsPhoto callbacks, which re-run the blur or restyle the border.
 * Saving first checks the write-storage permission, then renders the whole container into a bitmap
 * and writes it to a temporary file in the background. After an interstitial ad, the file path
 * goes back to the caller as the activity result. Every background loader is kept in one list so
 * onDestroy can cancel it.
 */
package g3.example.activity

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import butterknife.ButterKnife

import g3.example.AppUtils
import g3.example.R
import g3.example.components.MyFile
import g3.example.components.blur.BlurBitmap
import g3.example.components.blur.ManagerToolsBlur
import g3.example.components.blur.OnToolsPhoto
import g3.example.custom.ParallelogramView
import g3.example.enums.BlurLevel
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import lib.mylibutils.UtilLibKotlin

import mylibsutil.multitouch.MultiTouchListener
import mylibsutil.myinterface.AsyncTaskLoader
import mylibsutil.myinterface.IDoBackGround
import mylibsutil.util.ExtraUtils
import mylibsutil.util.L
import mylibsutil.util.UtilLib

import net.margaritov.preference.colorpicker.MyBottomSheetFragment

class BlurActivity : BaseActivity(), OnToolsPhoto, View.OnClickListener {

    interface OnGlobalLayoutListener {
        fun onGlobalLayout(layoutHeight: Int)
    }

    var blurPhoto: ImageView? = null
    var overlayPhoto: ImageView? = null

    var layoutAds: LinearLayout? = null
    var overlayBorder: ParallelogramView? = null

    var rootOverlay: FrameLayout? = null
    var containerBlur: FrameLayout? = null
    var layoutBorderSize: LinearLayout? = null

    /**
     * Starting blur level, used only for the first render inside the layout callback; later levels
     * come straight from OnBlur.
     */
    private val mCurrentLevel = BlurLevel.LEVEL_1
    /**
     * Downscaled copy of the chosen file; it stays null until the first layout pass and is the
     * source for every blur run.
     */
    private var originBitmap: Bitmap? = null
    var managerToolsBlur: ManagerToolsBlur? = null

    /**
     * Last border style chosen, kept so seek bar changes can resize the border without asking for
     * its type again.
     */
    private var currentBorder: ParallelogramView.BorderType =
        ParallelogramView.BorderType.BORDER_1

    private var pathFileBur: String? = null
    /**
     * Collects the loaders that doBackGround hands back, so that pending blur and save work can be
     * cancelled in onDestroy.
     */
    private var taskLoaderArrayList: ArrayList<AsyncTaskLoader>? = null
    private val keyManagerAd: String = "" + System.currentTimeMillis()

    /**
     * Written by the save task on its background thread and read in onCompleted; an empty value
     * there means no file was written.
     */
    private var pathSaveTMP = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        setContentView(R.layout.blur_photo_activity)

        ButterKnife.bind(this)

        findViewId()

        taskLoaderArrayList = ArrayList()
        val bundle = intent.extras
        if (bundle != null) {
            // Defaults to an empty string, and a blank path ends the activity before any view work
            // starts.
            pathFileBur = bundle.getString("BUNDLE_KEY_PATH_FILE_BLUR", "")
            L.d(TAG, "FATH FILE BLUR: $pathFileBur")

            if (ExtraUtils.isBlank(pathFileBur)) {
                finish()
                return
            }
        }

        // The view's width and height are zero until it has been measured, so sizing and decoding
        // wait for the first global layout.
        blurPhoto!!.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {

                // Worked example: a 1080x1000 view gives 810x750. A 3000x4000 image first scales
                // to 810x1080, which is taller than 750, so the height is clamped to 750 and the
                // width becomes 750*3000/4000 = 562.5, truncated to 562.
                val width75 = (blurPhoto!!.width * 0.75f).toInt()
                val height75 = (blurPhoto!!.height * 0.75f).toInt()

                val wViewSizeBlur: Int
                val hViewSizeBlur: Int

                wViewSizeBlur = blurPhoto!!.width
                hViewSizeBlur = blurPhoto!!.height
                L.e(TAG, "VIEW SIZE  [$wViewSizeBlur][$hViewSizeBlur]")
                L.e("BlurActivity", "VIEW SIZE 3/4  [$width75][$height75]")

                // If decoding fails, nothing is shown and this listener stays registered, because
                // the removal further down is never reached.
                val bitmapChoosed = BitmapFactory.decodeFile(pathFileBur)
                if (bitmapChoosed == null) {
                    return
                }
                L.e(
                    TAG,
                    "BITMAP SIZE  [" + bitmapChoosed.width + "][" + bitmapChoosed.height + "]"
                )

                var wBmSizeTmp: Float
                var hBmSizeTmp: Float

                wBmSizeTmp = (width75.toFloat())
                // The width is fitted first and the height follows the image's aspect ratio; the
                // clamp below swaps to fitting the height when the image is too tall.
                hBmSizeTmp = wBmSizeTmp * bitmapChoosed.height / bitmapChoosed.width

                if (hBmSizeTmp > height75) {
                    hBmSizeTmp = height75.toFloat()
                    wBmSizeTmp = hBmSizeTmp * bitmapChoosed.width / bitmapChoosed.height
                }

                L.e("BlurActivity", "BITMAP SIZE NEW  [$wBmSizeTmp][$hBmSizeTmp]")

                // Resize dung size tu view ve ko phai size tu anh
                originBitmap = UtilLib.getInstance().getResizedBitmap(
                    bitmapChoosed,
                    hBmSizeTmp.toInt(), wBmSizeTmp.toInt()
                )


                // The overlay root, the sharp photo and the border are all sized to the scaled
                // bitmap, so the border outlines the picture exactly.
                rootOverlay!!.layoutParams.width = originBitmap!!.width
                rootOverlay!!.layoutParams.height = originBitmap!!.height
                overlayPhoto!!.layoutParams.width = originBitmap!!.width
                overlayPhoto!!.layoutParams.height = originBitmap!!.height
                overlayBorder!!.layoutParams.width = originBitmap!!.width
                overlayBorder!!.layoutParams.height = originBitmap!!.height
                overlayPhoto!!.setImageBitmap(originBitmap)

                // Fills the background view with a blurred version of the same scaled bitmap,
                // behind the sharp overlay.
                loadBlurPhoto(mCurrentLevel)

                // The touch listener goes on the overlay root rather than on the photo, so drags
                // and gestures act on the whole overlay.
                rootOverlay!!.setOnTouchListener(MultiTouchListener())

                // Removed only after a successful pass, so later layouts do not decode and resize
                // the file again.
                ExtraUtils.removeGlobalOnLayoutListener(
                    blurPhoto!!,
                    this
                )
            }
        })

        // Registers this activity as the receiver of the tool callbacks and preselects the current
        // border style.
        managerToolsBlur = ManagerToolsBlur(this, null)
        managerToolsBlur!!.setOnToolsPhoto(this)
        managerToolsBlur!!.setBorderSelector(currentBorder)

        InstanceConnectLibWithAds.loadAdsNative(layoutAds, InstanceConnectLibWithAds.nativeSmall)
    }

    fun findViewId() {
        blurPhoto = findViewById(R.id.image_blur_photo)
        overlayPhoto = findViewById(R.id.image_photo_overlay)
        overlayBorder = findViewById(R.id.view_border_overlay)
        rootOverlay = findViewById(R.id.root_overlay)
        containerBlur = findViewById(R.id.frame_container_blur)
        layoutBorderSize = findViewById(R.id.linear_border_blur)
        layoutAds = findViewById(R.id.layout_ad_blur)
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Shows the loading indicator, blurs originBitmap off the main thread, and hides the indicator
     * in onCompleted. The returned loader is stored so onDestroy can cancel it.
     */
    private fun loadBlurPhoto(blurLevel: BlurLevel) {
        runOnUiThread {
            UtilLib.getInstance().showLoading(
                this@BlurActivity
            )
            UtilLib.getInstance().doBackGround(object : IDoBackGround {
                override fun onDoBackGround(isCancelled: Boolean) {
                    val bitmapBlur = addPhotoBlur(originBitmap, blurLevel)
                    // The result is posted to the view because view changes must run on the main
                    // thread, not on the background thread.
                    blurPhoto!!.post { blurPhoto!!.setImageBitmap(bitmapBlur) }
                }

                override fun onCompleted() {
                    UtilLib.getInstance().hideLoading()
                }
            }) { taskLoaderArrayList!!.add(it) }
        }
    }

    /**
     * Records the style so that OnSeekBarChange can reuse it, then applies the size and style to
     * the border view.
     */
    private fun setBorder(percent: Int, borderType: ParallelogramView.BorderType) {
        currentBorder = borderType
        overlayBorder!!.setBorder(percent, currentBorder)
    }

    /**
     * Seeds the picker with the border's present color. Each pick is applied at once and redrawn,
     * with no confirm step.
     */
    fun showDialogSelectColor() {
        val colorCurrent = overlayBorder!!.color
        val dialogColor = MyBottomSheetFragment()
        dialogColor.setColor(colorCurrent)
        dialogColor.show(supportFragmentManager, "Blur")
        dialogColor.setOnColorChangedListener(object :
            MyBottomSheetFragment.OnColorChangedListener {
            override fun onColorChanged(newColor: Int) {
                overlayBorder!!.setColor(newColor)
                overlayBorder!!.invalidate()
            }
        })
    }

    private fun revokeGrantUriPermission(uri: Uri) {
        this.revokeUriPermission(uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)

    }

    /**
     * Draws the container, with the blurred background plus the moved overlay, into an ARGB_8888
     * bitmap at the container's current on-screen size.
     */
    private fun saveStickerToMainView(): Bitmap {

        val w = containerBlur!!.width
        val h = containerBlur!!.height
        val bitmap =
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bitmap)

        val bgDrawable = containerBlur!!.background
        if (bgDrawable != null) {
            //has background drawable, then draw it on the canvas
            bgDrawable.draw(c)
        } else {
            //does not have background drawable, then draw transparent background on the canvas
            c.drawColor(Color.TRANSPARENT)
        }

        // The view is drawn after the background, so its content lands on top of the background
        // layer.
        containerBlur!!.draw(c)

        return bitmap
    }


    /**
     * Clears any earlier path so that a failed save cannot reuse a stale file from a previous
     * attempt.
     */
    private fun startSavePhoto() {
        MyFile.init(this)
        pathSaveTMP = ""

        UtilLib.getInstance().showLoading(this)
        UtilLib.getInstance().doBackGround(object : IDoBackGround {
            override fun onDoBackGround(isCancelled: Boolean) {

                //Them sticker vao bg
                val bitmap = saveStickerToMainView()

                //Save file tmp
                val pathFileEditor =
                    UtilLibKotlin.saveToInternalStorage(this@BlurActivity, bitmap, ".tmp_photo_blur.jpg",true)!!

                // An empty result leaves pathSaveTMP empty; onCompleted then only hides the
                // loading indicator and the activity stays open.
                if (pathFileEditor.isNotEmpty()) {
                    L.d(TAG, "SAVE pathFileEditor = $pathFileEditor")
                    pathSaveTMP = pathFileEditor
                }

            }

            // Runs after the background work and reads the path that the background thread stored.
            override fun onCompleted() {

                if(pathSaveTMP.isNotEmpty()){
                    showSaveWithAdsDialog(pathSaveTMP)
                }
                else {
                    UtilLib.getInstance().hideLoading()
                }
            }
        }

        ) { asyncTaskLoader: AsyncTaskLoader -> taskLoaderArrayList!!.add(asyncTaskLoader) }
    }

    /**
     * Hides the loading indicator before the interstitial, and only returns the result in the ad's
     * completion callback, using the time30s setting.
     */
    private fun showSaveWithAdsDialog(pathFile : String) {
        UtilLib.getInstance().hideLoading()

        InstanceConnectLibWithAds.showInterstitialWithTime(
            {
                returnActivity(pathFile)
            }, InstanceConnectLibWithAds.time30s
        )
    }

    /**
     * Sends the saved file back under the same extra key that the starter used for the input path.
     */
    private fun returnActivity(pathFile : String)
    {
        val intent = Intent()
        intent.putExtra(
            "BUNDLE_KEY_PATH_FILE_BLUR",
            pathFile
        )
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Returns true when the permission is already granted. Otherwise it starts a request and
     * returns false, and the flow continues in onRequestPermissionsResult under the same request
     * code.
     */
    private fun isPermissionAllow(requestCode: Int, permission: String): Boolean {

        if (AppUtils.isPermissionAllow(this, permission)) {
            return true
        } else {
            AppUtils.requestPermission(this, permission, requestCode)
            return false
        }
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // 101 is the code that setApplyBlur passes, so only save requests are handled here.
        if (requestCode == 101) {
            if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                startSavePhoto()
            } else {
                // A false rationale after a denial is treated as a permanent refusal, so the user
                // is sent to app settings instead of being asked again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAppSettings()
                } else {
                    showDenyDialog(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        101
                    )
                }
            }
        }
    }

    /**
     * The positive button asks again with the same request code, which routes the answer back
     * through onRequestPermissionsResult.
     */
    private fun showDenyDialog(permission: String, requestCode: Int) {
        AppUtils.showDenyDialog(
            this,
            { _: DialogInterface, _: Int -> AppUtils.requestPermission(this, permission, requestCode) },
            { _: DialogInterface, _: Int -> }
        )
    }

    private fun openAppSettings() {
        AppUtils.showRememberDialog(
            this,
            { _: DialogInterface, _: Int ->
                ExtraUtils.openAppSettings(
                    this@BlurActivity,
                    this@BlurActivity.packageName
                )
            },
            { _: DialogInterface, _: Int -> }
        )
    }

    override fun onClick(view: View) {}

    /**
     * Entry point for applying the blur and saving; it saves at once if the permission is present,
     * otherwise after the grant.
     */
    fun setApplyBlur() {

        if (isPermissionAllow(101, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

    }

    public override fun onResume() {
        super.onResume()

    }

    /**
     * NONE clears and hides the border along with its size controls. COLOR only opens the picker
     * and keeps the current style. Any other type applies that style at the manager's current
     * percent and shows the controls.
     */
    override fun OnBorderClick(type: ParallelogramView.BorderType) {
        if (type == ParallelogramView.BorderType.NONE) {
            overlayBorder!!.reset()
            overlayBorder!!.setVisibility(View.INVISIBLE)
            layoutBorderSize!!.setVisibility(View.INVISIBLE)
        } else if (type == ParallelogramView.BorderType.COLOR) {
            showDialogSelectColor()
        } else {
            L.d(
                TAG,
                "BLUR PERCENT: " + managerToolsBlur!!.percent
            )
            setBorder(managerToolsBlur!!.percent, type)
            overlayBorder!!.setVisibility(View.VISIBLE)
            layoutBorderSize!!.setVisibility(View.VISIBLE)
        }
    }

    override fun OnSeekBarChange(progress: Int) {
        // While the border is hidden, for example after NONE, slider moves are ignored, so no size
        // is applied to an invisible border.
        if (overlayBorder!!.isShown()) {
            setBorder(progress, currentBorder)
        }
    }

    override fun OnBlur(blurLevel: BlurLevel) {
        runOnUiThread { loadBlurPhoto(blurLevel) }
    }

    /**
     * Maps each level to a blur radius, LEVEL_1 to 20 up through LEVEL_5 to 80; for example,
     * LEVEL_3 gives radius 50 at scale 1. Any other level returns null, which leaves the blur view
     * empty.
     */
    fun addPhotoBlur(bitmapOrigin: Bitmap?, level: BlurLevel): Bitmap? {
        val radius: Int

        if (level === BlurLevel.LEVEL_1) {
            radius = 20
        } else if (level === BlurLevel.LEVEL_2) {
            radius = 40
        } else if (level === BlurLevel.LEVEL_3) {
            radius = 50
        } else if (level === BlurLevel.LEVEL_4) {
            radius = 60
        } else if (level === BlurLevel.LEVEL_5) {
            radius = 80
        } else {
            return null
        }

        return BlurBitmap.blurBitmap(bitmapOrigin, 1f, radius)
    }

    /**
     * Cancels each stored loader so that no callback touches this activity's views after it is
     * destroyed, then empties the list.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (taskLoaderArrayList != null) {

            for (task in taskLoaderArrayList!!) {
                if (task != null) {
                    task.cancel(true)
                }
            }
            taskLoaderArrayList!!.clear()

        }
    }

    companion object {

        private val TAG = "BlurActivity"

        /**
         * Starts the activity for a result, passing the file under the key that onCreate reads and
         * returnActivity writes back.
         */
        @JvmStatic
        fun startBlurActivityForResult(activity : Activity, pathFile : String, requestCode : Int)
        {
            val intent = Intent(activity, BlurActivity::class.java)
            intent.putExtra("BUNDLE_KEY_PATH_FILE_BLUR", pathFile)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
