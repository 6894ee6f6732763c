/*
 * Lets the user pick a photo frame in two steps: the pager's first page lists frame categories and
 * the second lists the frames of the chosen category. Categories come from JSON kept in shared
 * preferences, or are downloaded when nothing is cached; each cached launch also counts toward a
 * background refresh of that JSON. Fragments report clicks through onPassDataToActivity, which
 * stores the chosen category and frame, and a frame click downloads that frame image to internal
 * storage once the storage permission is granted. The activity then either returns the frame path
 * and category to its caller or, when a photo path came in its extras, shows the frame over that
 * photo in a DialogFrame.
 */
package g3.example.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import butterknife.ButterKnife
import com.google.gson.Gson
import g3.example.AppConst
import g3.example.AppUtils
import g3.example.R
import g3.example.custom.NonSwipeableViewPager
import g3.example.dialog.DialogFrame
import g3.example.enums.Redirect
import g3.example.enums.SortTabIcon
import g3.example.enums.TypePhotoEditor
import g3.example.fragment.FrameCategoryFragment
import g3.example.fragment.ListFrameFragment
import g3.example.interfaces.ICommunicateActivity
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import lib.admob.MyAdMob
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import lib.mylibutils.UtilLibKotlin
import lib.mylibutils.model.Data
import lib.mylibutils.model.PhotoFrames
import mylibsutil.myinterface.IOnResourceReady
import mylibsutil.util.ExtraUtils
import mylibsutil.util.L
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.T
import mylibsutil.util.UtilLib

/**
 * Acts as the ICommunicateActivity for both pager fragments: they push clicks in through
 * onPassDataToActivity and read the chosen category through getDataFromActivity.
 */
class PhotoFrameActivity : BaseActivity(), ICommunicateActivity {
    var textTitle: TextView? = null

    var btnBack: LinearLayout? = null

    var layoutAd: LinearLayout? = null

    var llAdsFrame: LinearLayout? = null

    var rootLayoutLoadingAdLager: LinearLayout? = null

    var mViewPager: NonSwipeableViewPager? = null
    /**
     * Appended to "/API/" plus AppConst.FOLDER_API to form the path that both the first download
     * and the background refresh request.
     */
    private val NameFileJson = "/frames_v2.json"
    /**
     * Set only by a category click; the page title, getDataFromActivity, finishActivityAndReturn
     * and editor all dereference it with !!, so they need a category click to have happened first.
     */
    private var mPhotoCategorySelected: PhotoFrames? = null
    private var dialogFrame: DialogFrame? = null
    /**
     * Defaults to true; when an extra sets it to false, gotoHome starts MenuActivity in a fresh
     * task before finishing.
     */
    private var isMenuGoPhotoFrame = true
    /**
     * Null until a load finishes; setFramesAdapter creates the pager adapter only when this holds
     * at least one category.
     */
    private var arrData: List<PhotoFrames>? = null
    private var mJsonCached: String? = null
    @JvmField
    var pathFile = ""
    /**
     * Decoded from pathFile on the first frame preview and reused for every later frame.
     */
    var bitmapPhoto: Bitmap? = null

    private var mPhotoFrameSelected: PhotoFrames? = null
    /**
     * Index of the frame inside its category; it selects the image in the download URL and is
     * copied into the category before that category is returned.
     */
    private var mPhotoFramePosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_frame)
        ButterKnife.bind(this)
        // Views are looked up here, before the back button and pager are used with !! below.
        findView()
        val bundle = intent.extras
        if (bundle != null) {
            isMenuGoPhotoFrame = bundle.getBoolean(MENU_GO_PHOTO_FRAME, true)
            // The "" default keeps pathFile non-null when the key is missing.
            pathFile = bundle.getString(KEY_BUNDLE_PATH_FILE, "")
        }
        setPageTitle(getString(R.string.text_title_photo_frames))
        btnBack!!.setOnClickListener { onBackPressed() }
        mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Page 0 always shows the generic title; page 1 shows the category name, and the title
            // stays unchanged if no category has been chosen yet.
            override fun onPageSelected(position: Int) {
                if (position == 0) {
                    setPageTitle(getString(R.string.text_title_photo_frames))
                } else {
                    if (mPhotoCategorySelected != null) {
                        setPageTitle(mPhotoCategorySelected!!.name)
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Created before any frame can be picked, so onBackPressed and finishActivityAndReturn can
        // rely on it.
        dialogFrame = DialogFrame(this)
        loadPhotoFrames()
        InstanceConnectLibWithAds.loadAdsNative(layoutAd, InstanceConnectLibWithAds.native180)
    }

    fun findView() {
        textTitle = findViewById(R.id.txtTitle)
        btnBack = findViewById(g3.module.loaderphoto.R.id.btnBack)
        layoutAd = findViewById(R.id.layoutAd)
        llAdsFrame = findViewById(R.id.llAdsFrame)
        rootLayoutLoadingAdLager = findViewById(R.id.rootLayoutLoadingAdLager)
        mViewPager = findViewById(R.id.pager_frames)
    }

    /**
     * Three outcomes: a cached list is shown at once and may be refreshed in the background; with
     * no cache but a network, the list is downloaded; with neither, the user is told there is no
     * connection and the screen closes.
     */
    private fun loadPhotoFrames() {
        mJsonCached = frameDataFromCached
        if (!TextUtils.isEmpty(mJsonCached)) {
            loadDataFromCache()
            updateRequestListCategoryFrames()
        } else if (UtilLib.getInstance().haveNetworkConnection(this@PhotoFrameActivity)) {
            requestListCategoryFrames()
        } else {
            T.show(R.string.message_not_connect_network)
            finish()
        }
    }

    private fun loadDataFromCache() {
        mJsonCached = frameDataFromCached
        L.d(TAG, "LOAD [PHOTO FRAMES] FROM CACHED")
        // Each category gets the top-level start_link copied in because savePhotoFrameToTemp
        // builds the download URL from startLink plus the category folder.
        val data = Gson().fromJson(mJsonCached, Data::class.java)
        arrData = ArrayList<PhotoFrames>()
        for (i in 0 until data.listPhotoFrames.size) {
            val category = data.listPhotoFrames[i]
            category.startLink = data.start_link
            (arrData as MutableList<PhotoFrames>?)!!.add(category)
        }
        setFramesAdapter()
    }

    private fun setPageTitle(title: String) {
        textTitle!!.text = title
    }

    override fun onBackPressed() {
        // Back is ignored while a video ad is loading.
        if (MyAdMob.isShowLoadingVideo) {
            return
        }
        if (dialogFrame != null) {
            // An open frame dialog consumes the back press first when its own onBackPressed
            // returns true.
            if (dialogFrame!!.onBackPressed()) return
        }

        // From the frame list, back returns to the categories; from the categories, it cancels and
        // leaves.
        val pageNo = mViewPager!!.currentItem
        if (pageNo == 0) {
            setResult(RESULT_CANCELED)
            gotoHome()
        } else {
            mViewPager!!.currentItem = 0
        }
    }

    private fun gotoHome() {
        if (!isMenuGoPhotoFrame) {
            val intent = Intent(this@PhotoFrameActivity, MenuActivity::class.java)
            // Clearing the task leaves MenuActivity as the only activity in the new task.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        }
        finish()
    }

    private fun cacheFramesData(json: String) {
        // The raw server string is stored, and both load paths read it back under this same key.
        SharePrefUtils.putString("CACHE_FRAMES", json)
    }

    private val frameDataFromCached: String
        get() = SharePrefUtils.getString("CACHE_FRAMES", "")

    /**
     * Requests the frame list from the content server; a failure falls back to the cache.
     */
    private fun requestListCategoryFrames() {
        L.d(TAG, "getListCategoryFrames STARTING...")
        UtilLib.getInstance().showLoading(this@PhotoFrameActivity)
        ManagerStorage.getStringFromUrl(this@PhotoFrameActivity, "/API/" + AppConst.FOLDER_API + NameFileJson, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(str: String) {
                UtilLib.getInstance().hideLoading()
                // An empty response hides the loading indicator but leaves the pager without an
                // adapter and the activity open.
                if (str.isNotEmpty()) {
                    val data = Gson().fromJson(str, Data::class.java)
                    arrData = ArrayList<PhotoFrames>()
                    for (i in 0 until data.listPhotoFrames.size) {
                        val category = data.listPhotoFrames[i]
                        category.startLink = data.start_link
                        (arrData as MutableList<PhotoFrames>?)!!.add(category)
                    }
                    val dataCache = Gson().toJson(data)
                    L.d(TAG, "json str = $str")
                    L.d(TAG, "json cache = $dataCache")
                    // The untouched response string is what gets cached, so later cache loads
                    // parse exactly what the server sent.
                    cacheFramesData(str)
                    setFramesAdapter()
                }
            }

            override fun OnFailListener() {
                L.d(TAG, "getListCategoryFrames failed > ")
                UtilLib.getInstance().hideLoading()
                mJsonCached = frameDataFromCached
                // The cache is read again when the request fails; only if it is still empty does
                // the screen close with the no-connection message.
                if (!TextUtils.isEmpty(mJsonCached)) {
                    L.d(TAG, "LOAD PHOTO FRAMES FROM CACHED")
                    val data = Gson().fromJson(mJsonCached, Data::class.java)
                    arrData = data.listPhotoFrames
                    setFramesAdapter()
                } else {
                    T.show(R.string.message_not_connect_network)
                    finish()
                }
            }
        })
    }

    private fun updateRequestListCategoryFrames() {
        // Launch counter kept in preferences: cached launches one to five only raise it from 0 to
        // 5, and the sixth one requests a refresh. A successful refresh resets it to 0, while a
        // failed or empty one leaves it at 5, so every later launch retries.
        var countRequestUpdateListFrames = SharePrefUtils.getInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", 0)
        if (countRequestUpdateListFrames < 5) {
            countRequestUpdateListFrames++
            SharePrefUtils.putInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", countRequestUpdateListFrames)
        } else {
            ManagerStorage.getStringFromUrl(this@PhotoFrameActivity, "/API/" + AppConst.FOLDER_API + NameFileJson, object : OnGetStringFromUrlListener {
                override fun OnSuccessListener(str: String) {
                    if (str.isNotEmpty()) {
                        // The new JSON is only stored; the pager already built from the old cache
                        // is not rebuilt, so the change shows on the next launch.
                        cacheFramesData(str)
                        SharePrefUtils.putInt("COUNT_REQUEST_UPDATE_LIST_FRAMES", 0)
                    }
                }

                override fun OnFailListener() {}
            })
        }
    }

    private fun setFramesAdapter() {
        if (arrData == null || arrData!!.isEmpty()) {
            return
        }
        val adapter = ListCategoryFrameAdapter(supportFragmentManager)
        mViewPager!!.adapter = adapter
    }

    private fun nextToListFrame() {
        mViewPager!!.currentItem = 1
    }

    /**
     * Exactly two fixed pages: position 0 is the category list, built from arrData, and every
     * other position is the frame list; both fragments get this activity as their communicator.
     */
    private inner class ListCategoryFrameAdapter(fm: FragmentManager?) : FragmentPagerAdapter(fm!!) {
        override fun getItem(position: Int): Fragment {
            return if (position == 0) {
                L.d(TAG, "CLICK 1")
                FrameCategoryFragment.newInstance(this@PhotoFrameActivity, arrData!!, this@PhotoFrameActivity)
            } else {
                L.d(TAG, "CLICK 2")
                ListFrameFragment.newInstance(this@PhotoFrameActivity, this@PhotoFrameActivity)
            }
        }

        override fun getCount(): Int {
            return MAX_PAGE
        }
    }

    private fun finishActivityAndReturn(pathFrame: String?) {
        // pathFrame must be non-null. If it or pathFile is empty, the frame path and category go
        // back to the caller with RESULT_OK; otherwise the frame is previewed over the photo in
        // the dialog.
        if (pathFrame!!.isEmpty() || pathFile.isEmpty()) {
            val result = Intent()
            result.putExtra("BUNDLE_KEY_FRAME_PATH", pathFrame)
            // The frame index travels inside the category object so the receiver can tell which
            // frame was picked.
            mPhotoCategorySelected!!.photoFramePosition = mPhotoFramePosition
            result.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected)
            setResult(RESULT_OK, result)
            finish()
        } else {
            if (bitmapPhoto == null) {
                bitmapPhoto = BitmapFactory.decodeFile(pathFile)
            }
            dialogFrame!!.show(pathFrame, bitmapPhoto)
            Log.d("farmas", "pathFrame = $pathFrame")
        }
    }

    /**
     * Opens PhotoEditorActivity with the photo path, the frame path, the category (carrying the
     * frame index) and the photo-frame editor type, then closes this screen; it needs a category
     * to have been chosen.
     */
    fun editor(pathFrame: String?) {
        val intent = Intent(this@PhotoFrameActivity, PhotoEditorActivity::class.java)
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
        intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", pathFrame)
        mPhotoCategorySelected!!.photoFramePosition = mPhotoFramePosition
        intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected)
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_FRAME)
        intent.putExtra("IS_SORT_TAB", false)
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", SortTabIcon.NONE)
        startActivity(intent)
        finish()
    }

    private fun savePhotoFrameToTemp(itemToSave: PhotoFrames?, position: Int) {
        ExtraUtils.createFolder(AppConst.ROOT_SAVE_FRAMES)
        UtilLib.getInstance().showLoadingWithMessage(this, getString(R.string.message_download))
        // Builds the image URL from the category's startLink and folder plus
        // "frame_<position>.png" joined with a URL-encoded slash; for position 3 the name part is
        // "%2Fframe_3.png".
        val strUrl = itemToSave!!.startLink + itemToSave.folder +
                "%2Fframe_" + position + ".png?alt=media&token=YOUR_DOWNLOAD_TOKEN"
        ExtraUtils.downloadImage(this@PhotoFrameActivity, strUrl, object : IOnResourceReady {
            override fun OnResourceReady(bitmap: Bitmap) {
                UtilLib.getInstance().hideLoading()
                // Always saved under the same file name, so each download replaces the previous
                // temporary frame.
                val pathFrame = UtilLibKotlin.saveToInternalStorage(this@PhotoFrameActivity, bitmap, "photoframesactivitytmp.png", true, Bitmap.CompressFormat.PNG)
                finishActivityAndReturn(pathFrame)
            }

            override fun onLoadFailed() {
                UtilLib.getInstance().hideLoading()
                // The error text depends on connectivity at the moment of failure: no network
                // gives the connection message, otherwise the save-error message.
                T.show(if (!UtilLib.getInstance().haveNetworkConnection(this@PhotoFrameActivity.baseContext)) R.string.message_not_connect_network else R.string.error_save_image)
            }

            override fun onLoadCleared() {
                UtilLib.getInstance().hideLoading()
            }
        })
    }

    /**
     * Data that is not a PhotoFrames is ignored, as is any redirect other than the two handled
     * below.
     */
    override fun onPassDataToActivity(redirect: Redirect, data: Any, position: Int) {
        // Receive category frames and go to next screen.
        if (data is PhotoFrames) {
            when (redirect) {
                Redirect.FRAME_CATEGORY_CLICK -> {
                    this.mPhotoCategorySelected = data
                    L.e(TAG, "mPhotoCategorySelected = $mPhotoCategorySelected")
                    L.e(TAG, "getTotalImage = " + mPhotoCategorySelected!!.totalImage)
                    L.e(TAG, "mPhotoCategorySelected = $mPhotoCategorySelected")
                    nextToListFrame()
                }
                Redirect.PHOTO_FRAME_ITEM_CLICK -> {
                    mPhotoFrameSelected = data
                    mPhotoFramePosition = position
                    L.e(TAG, "mPhotoFramePosition = $mPhotoFramePosition")
                    // When the permission is missing, a request is made and the download resumes
                    // in onRequestPermissionsResult from the stored frame and position.
                    if (isPermissionAllow(REQUEST_WRITE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        savePhotoFrameToTemp(mPhotoFrameSelected, mPhotoFramePosition)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Throws if called before any category click, because of the !!.
     */
    override fun getDataFromActivity(): Any {
        return mPhotoCategorySelected!!
    }

    /**
     * Returns true only when the permission is already granted; otherwise it starts a request and
     * returns false.
     */
    fun isPermissionAllow(requestCode: Int, permission: String): Boolean {
        if (AppUtils.isPermissionAllow(this@PhotoFrameActivity, permission)) {
            return true
        }
        AppUtils.requestPermission(this@PhotoFrameActivity, permission, requestCode)
        return false
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // A callback method when permission result.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            if (AppUtils.isPermissionAllow(this@PhotoFrameActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                savePhotoFrameToTemp(mPhotoFrameSelected, mPhotoFramePosition)
            } else {
                // After a denial, shouldShowRequestPermissionRationale returning false means
                // Android will not show the prompt again, so the user is pointed to app settings;
                // otherwise the deny dialog offers to ask again.
                if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAppSettings()
                    return
                }
                showDenyDialog(Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_WRITE_STORAGE)
            }
        }
    }

    private fun showDenyDialog(permission: String, requestCode: Int) {
        // The dialog's positive action repeats the permission request with the same request code,
        // which brings the result back into onRequestPermissionsResult.
        AppUtils.showDenyDialog(this@PhotoFrameActivity, { dialog, which -> AppUtils.requestPermission(this@PhotoFrameActivity, permission, requestCode) }, null)
    }

    private fun openAppSettings() {
        // The dialog's positive action opens this app's system settings page so the permission can
        // be granted there.
        AppUtils.showRememberDialog(this@PhotoFrameActivity, { dialog, which -> ExtraUtils.openAppSettings(this@PhotoFrameActivity, getPackageName()) }, null)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        /**
         * Extra key for the flag that decides whether gotoHome starts MenuActivity.
         */
        const val MENU_GO_PHOTO_FRAME = "MENU_GO_PHOTO_FRAME"
        private const val TAG = "PhotoFrameActivity"
        private const val MAX_PAGE = 2
        /**
         * Ties the storage request in isPermissionAllow to its answer in
         * onRequestPermissionsResult.
         */
        private const val REQUEST_WRITE_STORAGE = 1212
        /**
         * Extra key for the photo path that switches frame selection from returning a result to
         * previewing the frame.
         */
        const val KEY_BUNDLE_PATH_FILE = "KEY_BUNDLE_PATH_FILE"
    }
}
