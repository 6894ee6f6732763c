/*
 * Runs the home menu: each menu callback records the chosen tool in typeCate, starts the image
 * picker or a tool screen, and onActivityResult sends whatever comes back to the next screen.
 * Picker results under request 110 go to handlePicImage or handlePicListImage, which read typeCate
 * to pick the tool. Tool results come back under their own request codes and go either to
 * nextSavePhoto, which copies the image into the save folder when needed and opens
 * SavedPhotoActivity, or to continueWith, which hands a finished image to another tool. Most
 * launches run inside InstanceConnectLibWithAds interstitial callbacks, and the start-up flow
 * chooses between an interstitial and an app-open ad. typeCate, action, pathFile and pathList are
 * shared between the launch step and the result step, so they must be set before the picker
 * starts.
 */
package g3.example.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.os.PersistableBundle
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast


import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.orhanobut.hawk.Hawk

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.AppConst
import g3.example.AppUtils
import g3.example.GlobalApplication
import g3.example.R
import g3.example.creativeframe.data.entities.ListPhotoFrame
import g3.example.dialog.DialogConfirmExitApp
import g3.example.dialog.DialogConfirmSure
import g3.example.enums.SortTabIcon
import g3.example.enums.TypePhotoEditor
import g3.example.magic.vip.VipUtils
import g3.example.notification.LocalNotification
import g3.example.obj.DataRemoteConfig
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.example.utils.photoeditor.LoadDataBitmap
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.brush.BrushActivity
import g3.module.brush.utils.UtilsViewBrush
import g3.module.cameraglitch.util.Utils
import g3.module.dripphoto.ui.DripReskinActivity
import g3.module.dripphoto.utils.UtilViewDrip
import g3.module.exposure.utils.ExposureUtils
import g3.module.homecropactivity.ui.activity.HomeCropActivity
import g3.module.homecropactivity.ui.interfacehd.OnHomeHdPhotoListener
import g3.module.libpotrait.ui.activity.PortraitActivity
import g3.module.module_camera.utils.AppConstCamera
import g3.module.muduleskyhuawei.ui.activity.SkyAppActivity
import g3.module.pichmanwithhuawei.ui.CutBackgroundHuaweiActivity
import g3.moduleadsmanager.AdsManager
import g3.moduleadsmanager.AppOpenManager
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds
import g3.modulefastdoubleexposure.ui.G3FastDoubleExposure

import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects

import lib.admob.NativeLoaderCache
import lib.editoremoji.SpiralEditorActivity
import lib.myfirebase.MyFirebase
import lib.myfirebase.OnFetch
import lib.mylibutils.MyLog
import lib.mylibutils.OnContinueListener
import lib.mylibutils.UtilLibKotlin
import lib.mylibutils.UtilLibSharePrefKotlin
import lib.mylibutils.model.PhotoFrames

import mylibsutil.myinterface.IDoBackGround
import mylibsutil.myinterface.OnCustomClickListener
import mylibsutil.util.ExtraUtils
import mylibsutil.util.SCREEN
import mylibsutil.util.SharePrefUtils
import mylibsutil.util.UtilLib

/**
 * Menu screen built on HomeCropActivity. It calls inherited members that are not defined here,
 * such as setHomeListener, showIntro, hideIntro, cancelTimeOpenIntro, showSplash and
 * backPressUiHome. The fields below carry a menu choice across the round trip to another activity
 * and back.
 */
class MenuActivity : HomeCropActivity(), OnCustomClickListener {

    /**
     * A new dialog is created each time the exit confirmation is shown from onBackPressed, so this
     * holds only the most recent one.
     */
    internal var dialogConfirmExitApp: DialogConfirmExitApp? = null
    /**
     * Looked up with an id from g3.modulepip.R and later handed to NativeLoaderCache as the
     * container for the menu's native ad.
     */
    internal var layoutAds: LinearLayout? = null

    var isHideLoading = false
    var dialogConfirmSure: DialogConfirmSure? = null
    /**
     * Frame file path returned under request 106. nextPhotoEditorActivity reads it only for
     * TypePhotoEditor.PHOTO_FRAME.
     */
    private var pathFileFrame: String? = null
    /**
     * Creative frame path returned under request 1101. It is read only for
     * TypePhotoEditor.PHOTO_CREATIVE_FRAME.
     */
    private var pathCreativeFileFrame: String? = null

    /**
     * Frame category returned with request 106 and forwarded to the editor as
     * BUNDLE_KEY_FRAME_SELECTED.
     */
    private var mPhotoCategorySelected: PhotoFrames? = null
    /**
     * Creative frame category returned with request 1101. Depending on the overload, the editor
     * receives it as a Serializable or as a Parcelable extra.
     */
    private var mPhotoCreativeCategorySelected: ListPhotoFrame? = null

    private var fileUtilsEditor: FileUtilsEditor? = null
    /**
     * Sent to the editor as IS_SORT_TAB. Every picker path in this class sets it to false, and
     * frame launches reset it to false before reading it.
     */
    private var mIsSortTab: Boolean = false
    /**
     * Created in onCreate, where any pending alarm is cancelled; onDestroy schedules a new one.
     * Both call sites use !!, so onCreate must run first.
     */
    protected var localNotification: LocalNotification? = null
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. It is an Int, well inside Int range.
     */
    private val timeDelay = 24 * 60 * 60 * 1000
    /**
     * Picker mode of the last pickImage call. onActivityResult compares it with "PICK_A_PHOTO" to
     * decide whether the result is a single image or a list.
     */
    private var action = "PICK_A_PHOTO"
    /**
     * Computed once when the activity object is built, not when it is destroyed. An activity
     * created at time T schedules the reminder for T + 86,400,000 ms, however long it stays open.
     */
    private val timeStart = Calendar.getInstance().timeInMillis + timeDelay
    /**
     * Tab the editor opens first. It is sent as BUNDLE_KEY_FIRST_TAB_NAME and changed only by
     * nextPicImageForPhotoEditor.
     */
    private var mTabFirst = SortTabIcon.TATTOO

    /**
     * Single image chosen in the picker. It is set from the first entry of the picker result and
     * read by handlePicImage, by the PHOTO_EDITOR branch of nextPhotoEditorActivity and by
     * nextCropPhoto.
     */
    private var pathFile: String? = null
    /**
     * Paths from the latest picker result. onActivityResult clears it at the start of every
     * result, so it only holds data until the next activity returns.
     */
    var pathList = ArrayList<String>()
    /**
     * Routing key for the tool the user chose. Menu callbacks set it before launching the picker,
     * handlePicImage and handlePicListImage branch on it, and nextSavePhoto uses it to decide
     * whether to re-save the image.
     */
    private var typeCate = ContinueWith.NONE.value
    private val ADMOB_ADS = "ADMOB"
    /**
     * Starts as ADMOB_ADS. initConfig overwrites it with type_ads_native_menu when a cached
     * remote-config JSON parses.
     */
    private var typeAds = ADMOB_ADS
    private var actionPicPhoto = -1
    /**
     * Request code shared by nextSpiral and nextColorSplash. Both editors therefore return through
     * the same onActivityResult branch.
     */
    private val CODE_REQUEST_EMOJI_EDITOR = 1010

    /**
     * Full-screen loading overlay. initConfig hides it, and nextEmojiEditorWithPath shows it while
     * an image is being prepared.
     */
    private var layoutLoadingOptimize: LinearLayout? = null
    private var loadingOptimize: ImageView? = null
    /**
     * Set in initVip. restorePremium and showVipPremium call it through ?., so those calls do
     * nothing if it is still null.
     */
    private var vipUtils: VipUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and the fullscreen flag are set before super.onCreate.
        // requestWindowFeature has to run before any content is added to the window, and the views
        // are looked up right after super returns.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)
        // The camera module's save folder and, below, the glitch folder are both pointed at
        // AppConst.FOLDER_SAVE_PHOTO. Images from those modules therefore land in the same folder
        // as this screen's saves.
        AppConstCamera.setFolderName(AppConst.FOLDER_SAVE_PHOTO)
        this.localNotification = LocalNotification(this)
        // Cancels any reminder scheduled by an earlier onDestroy. The reminder only fires if the
        // app stays closed until timeStart.
        this.localNotification!!.cancelAlarm()
        initFileUtils()

        this.loadingOptimize = findViewById(R.id.loadingOptimize)
        this.layoutLoadingOptimize = findViewById(R.id.layoutLoadingOptimize)
        layoutAds = findViewById(g3.modulepip.R.id.layoutAds)

        // ButterKnife binds after super.onCreate, once the layout views exist.
        ButterKnife.bind(this)

        initVip()

        // Prepares the temp and share folders, each with its marker file, before any tool can
        // write into them.
        createHideFile(AppConst.TEMP_PHOTO, AppConst.HIDE_FOLDER_TEMP_PHOTO)
        createHideFile(AppConst.PATH_FILE_SAVE_SHARE_PHOTO, AppConst.HIDE_FOLDER_SHARE)

        Utils.setFolderGlitch(AppConst.FOLDER_SAVE_PHOTO)
        // initConfig runs last because it dereferences layoutLoadingOptimize and loadingOptimize
        // with !!, and those are found above.
        initConfig()
    }

    /**
     * VipUtils is built with an empty callback and then creative(null) is called on it.
     */
    private fun initVip() {
        vipUtils = VipUtils(this) { }
        vipUtils?.creative(null)
    }

    /**
     * Sets the file provider authority, starts the remote-config fetch, applies any cached ads
     * type, prepares the loading GIF and installs the listener for every menu entry. It ends by
     * honouring a continue-with request in the launch intent.
     */
    private fun initConfig() {
        // Authority string built from the package name plus ".fileprovider". Capture code
        // elsewhere reads it from AppConst, so it must be set before any camera flow starts.
        AppConst.CAPTURE_IMAGE_FILE_PROVIDER = packageName + ".fileprovider"
        this.dialogConfirmSure = DialogConfirmSure(this)

        // Fetches remote config. On success the raw string is stored in Hawk and
        // applyAdsControlFromFirebase reads it back. A failed fetch changes nothing.
        MyFirebase.initFirebaseRemote(this, R.xml.remote_config_defaults, getString(R.string.key_remote_firebase), false, object : OnFetch {
            override fun OnSuccess(data: String) {
                Hawk.put("KEY_SAVE_DATA_REMOTE_CONFIG_V8", data)
                applyAdsControlFromFirebase()
            }

            override fun OnFail() {

            }
        })
        // Reads the last cached remote-config JSON from SharePrefUtils. An empty string skips
        // parsing, and a malformed string is only logged, so typeAds keeps ADMOB_ADS in both
        // cases.
        val dataCache = SharePrefUtils.getString("KEY_SAVE_DATA_REMOTE_CONFIG", "")
        Log.d("MyFirebase", "Get Data from cache = $dataCache")
        if (dataCache!!.isNotEmpty()) {
            try {
                val data = Gson().fromJson(dataCache, DataRemoteConfig::class.java)
                typeAds = data.type_ads_native_menu
                Log.d("MyFirebase", "typeAds = $typeAds")
            } catch (e: Exception) {
                Log.e("JSON", e.toString())
            }

        }
        // The overlay starts hidden. The GIF is loaded into it now so the animation is ready when
        // nextEmojiEditorWithPath shows it.
        layoutLoadingOptimize!!.visibility = View.GONE

        Glide.with(this).asGif().load(R.raw.loading_menu).into(loadingOptimize!!)

        getString(R.string.name_developer)
        getString(R.string.id_page_developer)
        // Read here and captured by the onFeedback callback below.
        val emailDeveloper = getString(R.string.email_developer)
        // Listener for every menu entry. Most entries share one pattern: without a network
        // connection they show a toast and return, otherwise they log an analytics event, set
        // typeCate and open the picker.
        setHomeListener(object : OnHomeHdPhotoListener {


            override fun onTravelBackground() {
                startActivity(Intent(this@MenuActivity, CateTravelActivity::class.java))
            }

            override fun onCretiveFrame() {
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CREATIVE_FRAME")
                startActivityForResult(Intent(this@MenuActivity, PhotoCreativeActivity::class.java), 1101)
            }

            // Without a network it shows a toast and returns. Otherwise it picks exactly one photo
            // (min 1, max 1) with typeCate set to PHOTO_COLLAGE, so the result opens a one-image
            // collage in the editor.
            override fun onSquareBlur() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_COLLAGE")
                typeCate = ContinueWith.PHOTO_COLLAGE.value
                nextPicListImageForPhotoCollage(1, 1)
            }

            // Opens the glitch camera only when CAMERA permission is already granted. Otherwise it
            // only requests the permission, and the user has to tap again after granting it.
            override fun onCameraGlitch() {
                if (AppUtils.isPermissionAllow(this@MenuActivity, Manifest.permission.CAMERA)) {
                    startActivity(Intent(this@MenuActivity, MainCameraGlitchActivity::class.java))
                } else {
                    requestPermission()
                }
            }

            // Crop uses the single-photo picker. handlePicImage then opens PhotoEditorActivity
            // with continue type CROP rather than a separate crop screen.
            override fun onCrop() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CROP")
                typeCate = ContinueWith.CROP.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onSketch() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CARTOON")
                typeCate = ContinueWith.SKETCH.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onRotate() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_ROTATE")
                typeCate = ContinueWith.ROTATE.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onText() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_TEXT_ON")
                typeCate = ContinueWith.TEXT.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onStyleTransfer() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STYLE_TRANSFER")
                typeCate = ContinueWith.STYLE_TRANSFER.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onCartoon() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CARTOON")
                typeCate = ContinueWith.CARTOON.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onBorder() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BORDER")
                typeCate = ContinueWith.BORDER.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            // Opens the story template list directly, without the picker. Its result under 8001 is
            // sent to nextSavePhoto tagged POST_STORY.
            override fun onPosterStory() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                typeCate = ContinueWith.POST_STORY.value
                val intent = Intent(this@MenuActivity, PhotoStoryModuleListTemplateActivity::class.java)
                startActivityForResult(intent, 8001)
            }

            override fun onTatto() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_TATTOO")
                typeCate = ContinueWith.TATTOO.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            // Motion, Drip, Mirror, Sky and the other intro* entries forward straight to their
            // picPhotoFor* or pick* helpers, which set typeCate and open the picker.
            override fun onMotion() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introMotion()
            }

            override fun onSticker() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_STICKER")
                typeCate = ContinueWith.STICKER.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onDrip() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introDrip()
            }

            // Blender and auto double exposure need two photos. handlePicListImage ignores any
            // result that does not have exactly two paths.
            override fun onBlender() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                pickBlender()
            }

            override fun onAutoDoubleExpo() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                pickAutoDoubleExposure()
            }

            override fun onCrown() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_CROWN")
                typeCate = ContinueWith.CROWN.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onColorSplash() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_COLOR_SPLASH")
                picPhotoForColorSplash()
            }

            override fun onBrush() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_BRUSH")
                picPhotoForBrush()
            }

            // Blur background calls pickImage directly, not nextPicImageForPhotoEditor, so
            // mTabFirst and mIsSortTab keep whatever values they had.
            override fun onBlurBackground() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                picPhotoForBlurBackground()
            }

            override fun onEmojiBackground() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introEmojiBackground()
            }

            override fun onMirror() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introMirror()
            }

            override fun onAutoFilter() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introAutoFilter()
            }

            override fun onSkyPhoto() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introSky()
            }

            // Restoring a purchase has no network check, unlike showVipPremium just below.
            override fun restorePremium() {
                vipUtils?.restoreVip()
            }

            override fun showVipPremium() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                vipUtils?.showVip()
            }

            // With CAMERA permission it shows an interstitial whose completion is handled by
            // MenuActivityOpenCameraFilter. Without it, it only requests the permission.
            override fun onCameraFilterClick() {
                if (AppUtils.isPermissionAllow(this@MenuActivity, Manifest.permission.CAMERA)) {
                    InstanceConnectLibWithAds.showInterstitial(MenuActivityOpenCameraFilter(this@MenuActivity))
                } else {
                    requestPermission()
                }
            }

            override fun onTopApp() {}


            override fun onPip() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introPIP()
            }


            override fun onBackgroundChanger() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introAutoBackgroundChanger()
            }

            override fun onPortrait() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                introPortrait()
            }

            // Routes to the same two-photo picker as onAutoDoubleExpo, so both entries end in
            // G3FastDoubleExposure.
            override fun onDoubleExpo() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                pickAutoDoubleExposure()
            }

            // Shows the interstitial first when one is loaded and calls showSplash once it closes.
            // Otherwise it calls showSplash at once, so the splash appears on both paths.
            override fun onCheckInterstitialAds() {
                super.onCheckInterstitialAds()
                if (AdsManager.getInstance()!!.isInterstitialLoaded) {
                    InstanceConnectLibWithAds.showInterstitial { showSplash() }
                } else {
                    showSplash()
                }
            }

            // Start-up ad choice. On the first open: if both ads are ready, the interstitial wins
            // when its typeEcpmInterstitial is at least the open ad's typeEcpmOpenAds (3 vs 2, or
            // 2 vs 2, gives the interstitial; 1 vs 2 gives the open ad). If only one ad is ready,
            // that ad is used. If neither is ready, the intro is shown only once isFinish is true.
            // Later opens go to checkAdsOpenApp.
            override fun checkLoadOpenAdsAndInter(isFinish: Boolean, isFirstTimeJustOpen: Boolean) {
                super.checkLoadOpenAdsAndInter(isFinish, isFirstTimeJustOpen)
                if (isFirstTimeJustOpen) {
                    // When the waiting period has ended, the intro timer is cancelled even if no
                    // ad is ready yet.
                    if (isFinish) cancelTimeOpenIntro()
                    if (AdsManager.getInstance() != null && AdsManager.getInstance()!!.isInterstitialLoaded && AppOpenManager.getInstance() != null && AppOpenManager.getInstance()!!.isAdAvailable) {
                        // Each branch that shows an ad cancels the intro timer first, so the timer
                        // cannot close the intro while the ad is on screen.
                        cancelTimeOpenIntro()
                        Log.d("checkLoadOpenAdsAndInter", "1")
                        if (AdsManager.getInstance()!!.typeEcpmInterstitial >= AppOpenManager.getInstance()!!.typeEcpmOpenAds) {
                            Log.d("checkLoadOpenAdsAndInter", "1-1")
                            showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, false)
                        } else showAdsOpen { hideIntro() }
                    } else if (AdsManager.getInstance() != null && AdsManager.getInstance()!!.isInterstitialLoaded) {
                        Log.d("checkLoadOpenAdsAndInter", "2")
                        cancelTimeOpenIntro()
                        showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, false)
                    } else if (AppOpenManager.getInstance() != null && AppOpenManager.getInstance()!!.isAdAvailable) {
                        Log.d("checkLoadOpenAdsAndInter", "3")
                        cancelTimeOpenIntro()
                        showAdsOpen { hideIntro() }
                    } else if (isFinish) {
                        Log.d("checkLoadOpenAdsAndInter", "4")
                        showIntro(AdsManager.getInstance()!!.isInterstitialLoaded, false)
                    }
                } else {
                    Log.d("checkLoadOpenAdsAndInter", "5")
                    // On later opens only the app-open ad is considered, through checkAdsOpenApp.
                    checkAdsOpenApp(isFinish)
                }
            }

            override fun onFilter() {

            }

            override fun onSprial() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                picPhotoForSpiral()
            }

            // The plain collage entry allows up to 9 photos and sets typeCate to PHOTO_COLLAGE
            // itself. handlePicListImage therefore reaches its collage branch, with grid style
            // equal to the number of photos picked.
            override fun onCollage() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_COLLAGE")
                nextPicListImageForPhotoCollage()
            }

            // Frame pickers have no network check. Their results under 106 and 1101 store the
            // chosen frame before the editor opens.
            override fun onFrame() {
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_FRAME")
                startActivityForResult(Intent(this@MenuActivity, PhotoFrameActivity::class.java), 106)
            }

            override fun onPhotoEditor() {
                if (!UtilLib.getInstance().haveNetworkConnection(this@MenuActivity)) {
                    Toast.makeText(this@MenuActivity, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                    return
                }
                MyFirebase.sendEvent(this@MenuActivity, "MENU_PHOTO_EDITOR")
                typeCate = ContinueWith.PHOTO_EDITOR.value
                nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
            }

            override fun onViewAll() {
                MyFirebase.sendEvent(this@MenuActivity, "MENU_MORE_MY_PHOTO")
                // Position -1 is stored for the gallery, the same preference that gotoSavedPhoto
                // writes.
                openMyPhoto(-1)
            }

            override fun onRate() {
                // The store page opens only after the user confirms in dialogConfirmSure.
                dialogConfirmSure!!.show(OnContinueListener {
                    ExtraUtils.openBrowser(this@MenuActivity, "https://play.google.com/store/apps/details?id=$packageName")
                })
            }

            override fun onPrivacy() {
                ExtraUtils.openBrowser(this@MenuActivity, "https://privacy-policy.example/")
            }

            override fun onFeedback() {
                ExtraUtils.feedBack(this@MenuActivity, emailDeveloper, packageName)
            }
        })

        // Registers layoutAds with the native ad cache, using
        // InstanceConnectLibWithAds.nativeLager as the ad.
        NativeLoaderCache.addLayoutToList(null, layoutAds, InstanceConnectLibWithAds.nativeLager, null)
        // Another screen can start the menu with a path and a tool type to jump straight into that
        // tool. getInt returns 0 when the key is missing, and nothing happens unless a path is
        // present and the type differs from NONE.
        val extras = intent.extras
        if (extras != null) {
            val typeContinueWith = extras.getInt("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH")
            val pathContinueWith: String? = extras.getString("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH")
            MyLog.d("CONTINUE_WITH", "typeContinueWith = $typeContinueWith")
            MyLog.d("CONTINUE_WITH", "pathContinueWith = $pathContinueWith")
            if (pathContinueWith != null && typeContinueWith != ContinueWith.NONE.value) {
                continueWith(pathContinueWith, typeContinueWith)
            }
        }


    }

    /**
     * Ad flow for later opens. Offline, the intro is hidden at once. Online with an open ad ready,
     * the ad is shown and the intro is hidden when it is dismissed. Online without an ad, the
     * intro is hidden only once isFinish is true. If AppOpenManager has no instance, nothing
     * happens here.
     */
    private fun checkAdsOpenApp(isFinish: Boolean) {
        if (UtilLib.getInstance().haveNetworkConnection(this)) {
            if (AppOpenManager.getInstance() != null) {
                if (AppOpenManager.getInstance()!!.isAdAvailable) {
                    cancelTimeOpenIntro()
                    showAdsOpen { hideIntro() }
                } else {
                    if (isFinish) hideIntro()
                }
            }
        } else {
            hideIntro()
        }
    }

    /**
     * With no AppOpenManager instance nothing is shown, and dismiss never runs.
     */
    private fun showAdsOpen(dismiss: () -> Unit) {
        AppOpenManager.getInstance()?.showAdIfAvailable { dismiss() }
    }

    /**
     * Applies the remote-config string that initConfig's fetch stored in Hawk. An empty string
     * leaves ads control unchanged. Any exception thrown inside the try is caught and dropped,
     * which keeps the previous control.
     */
    fun applyAdsControlFromFirebase() {
        val data = Hawk.get<String>("KEY_SAVE_DATA_REMOTE_CONFIG_V8", "")

        if (data!!.isNotEmpty()) {
            try {
                // Remote config only overrides an existing ads control when it allows it
                if (AdsManager.getInstance().adsControl != null) {
                    // An existing control whose priorityFirebaseRemoteConfig is false is kept. The
                    // remote data replaces it only when that flag is true, or when no control
                    // exists yet.
                    if (!AdsManager.getInstance().adsControl?.priorityFirebaseRemoteConfig!!) {
                        return
                    }
                }
                AdsManager.getInstance().setAdsControl(data)
            } catch (e: Exception) {
            }

        }
    }


    /**
     * fileUtilsEditor is built with an empty callback. nextSavePhoto uses it with !!, so this must
     * run in onCreate before any result arrives.
     */
    private fun initFileUtils() {
        fileUtilsEditor = FileUtilsEditor(this) { }
    }

    /**
     * The intro* helpers below each forward to one picker helper, so every menu entry and the
     * matching intro result share the same launch code.
     */
    private fun introSky() {
        pickImageForSky()
    }

    private fun introMotion() {
        picPhotoForMotion()
    }

    private fun introPIP() {
        picPhotoForPIP()
    }

    private fun introAutoFilter() {
        picPhotoForAutoFilter()
    }

    private fun introAutoBackgroundChanger() {
        picPhotoForAutoBackgroundChanger()
    }

    private fun introDrip() {
        picPhotoForDrip()
    }

    private fun introMirror() {
        picPhotoForMirror()
    }

    private fun introPortrait() {
        picPhotoForPortrait()
    }

    private fun introEmojiBackground() {
        picPhotoForEmojiBackground()
    }

    /**
     * PIP accepts one or two photos. handlePicListImage uses the single path twice when only one
     * is picked.
     */
    private fun picPhotoForPIP() {
        typeCate = ContinueWith.PIP.value
        nextPicListImageForPhotoCollage(1, 2)
    }

    private fun pickImageForSky() {
        typeCate = ContinueWith.SKY.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    /**
     * Caps the picker at 2 photos through pickImage's max. The min argument is not sent to the
     * picker.
     */
    private fun pickAutoDoubleExposure() {
        typeCate = ContinueWith.AUTO_DOUBLE_EXPOSURE.value
        pickImage("PICK_MULTIPLE_PHOTO", 2, 2)
    }

    private fun pickBlender() {
        typeCate = ContinueWith.BLENDER.value
        pickImage("PICK_MULTIPLE_PHOTO", 2, 2)
    }

    private fun picPhotoForMotion() {
        typeCate = ContinueWith.MOTION.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForColorSplash() {
        typeCate = ContinueWith.COLOR_SPLASH.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForSpiral() {
        typeCate = ContinueWith.SPIRAL.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    /**
     * Goes to the picker without touching mTabFirst or mIsSortTab. handlePicImage then opens the
     * background changer on its blur category.
     */
    private fun picPhotoForBlurBackground() {
        typeCate = ContinueWith.BLUR_BACKGROUND.value
        pickImage("PICK_A_PHOTO")
    }

    private fun picPhotoForBrush() {
        typeCate = ContinueWith.BRUSH.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForDrip() {
        typeCate = ContinueWith.DRIP.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForPortrait() {
        typeCate = ContinueWith.PORTRAIT.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForEmojiBackground() {
        typeCate = ContinueWith.EMOJI_BACKGROUND.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForMirror() {
        typeCate = ContinueWith.MIRROR.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForAutoFilter() {
        typeCate = ContinueWith.AUTO_FILTER.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    private fun picPhotoForAutoBackgroundChanger() {
        typeCate = ContinueWith.AUTO_CHANGER_BACKGROUND.value
        nextPicImageForPhotoEditor(false, SortTabIcon.NONE)
    }

    /**
     * Creates the folder, then an empty file at targetNoMediaPath if none exists. An IOException
     * is only printed, so start-up continues without the file.
     */
    private fun createHideFile(folder: String, targetNoMediaPath: String) {
        ExtraUtils.createFolder(folder)
        val file = File(targetNoMediaPath)
        if (!file.exists()) {
            try {
                file.createNewFile()
            } catch (e1: IOException) {
                e1.printStackTrace()
            }

        }
    }

    /**
     * Every editor launch resets the stored sticker page to 0, so the editor's sticker list opens
     * on its first page.
     */
    private fun resetIndexStickerPage() {
        SharePrefUtils.putInt("STICKER_INDEX_PAGE", 0)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun OnCustomClick(v: View, event: MotionEvent) {

    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {

    }

    /**
     * Builds the PhotoEditorActivity intent from fields, not parameters. PHOTO_EDITOR uses
     * pathFile, PHOTO_COLLAGE uses pathList, and the frame types use the frame fields set by
     * requests 106 and 1101. Types not listed only get the common extras added after the when.
     */
    fun nextPhotoEditorActivity(type_photo_editor: TypePhotoEditor) {
        val intent = Intent(this@MenuActivity, PhotoEditorActivity::class.java)
        when (type_photo_editor) {
            TypePhotoEditor.PHOTO_EDITOR -> intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
            TypePhotoEditor.PHOTO_COLLAGE -> {
                // The grid style equals the number of picked paths: three photos give
                // BUNDLE_KEY_GRID_STYLE 3, with image index 0.
                intent.putExtra("BUNDLE_KEY_GRID_STYLE", pathList.size)
                intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
                intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", pathList)
            }
            TypePhotoEditor.PHOTO_FRAME -> {
                mIsSortTab = false
                intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", pathFileFrame)
                intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected)
            }

            TypePhotoEditor.PHOTO_CREATIVE_FRAME -> {
                mIsSortTab = false
                intent.putExtra("BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME", pathCreativeFileFrame)
                // Cast to Serializable? so putExtra chooses its Serializable overload. The
                // overload taking a path casts the same field to Parcelable? instead.
                intent.putExtra("BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED", mPhotoCreativeCategorySelected as Serializable?)
            }
            else -> {}
        }
        // The extras after the when are added for every type, and they carry the sort-tab state
        // that the branches may have just reset.
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", type_photo_editor)
        intent.putExtra("IS_SORT_TAB", mIsSortTab)
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", mTabFirst)
        startActivity(intent)
        resetIndexStickerPage()
    }

    /**
     * Overload used by handlePicImage and the emoji-background result. It sends the given path and
     * a continue type instead of the frame or collage fields, and leaves out IS_SORT_TAB and the
     * first-tab extra.
     */
    fun nextPhotoEditorActivity(type_photo_editor: TypePhotoEditor?, pathFile: String?, typeContinue: Int) {
        val intent = Intent(this@MenuActivity, PhotoEditorActivity::class.java)
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", type_photo_editor)
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", typeContinue)
        startActivity(intent)
        resetIndexStickerPage()
    }

    /**
     * Overload used by continueWith for PHOTO_EDITOR. For that type it uses the path argument, and
     * every other type behaves like the field-based overload.
     */
    fun nextPhotoEditorActivity(type_photo_editor: TypePhotoEditor, pathFile: String?) {
        val intent = Intent(this@MenuActivity, PhotoEditorActivity::class.java)
        when (type_photo_editor) {
            TypePhotoEditor.PHOTO_EDITOR -> intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
            TypePhotoEditor.PHOTO_COLLAGE -> {
                intent.putExtra("BUNDLE_KEY_GRID_STYLE", pathList.size)
                intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
                intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", pathList)
            }
            TypePhotoEditor.PHOTO_FRAME -> {
                mIsSortTab = false
                intent.putExtra("BUNDLE_KEY_PATH_FILE_FRAME", pathFileFrame)
                intent.putExtra("BUNDLE_KEY_FRAME_SELECTED", mPhotoCategorySelected)
            }

            TypePhotoEditor.PHOTO_CREATIVE_FRAME -> {
                mIsSortTab = false
                intent.putExtra("BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME", pathCreativeFileFrame)
                // Selects putExtra's Parcelable overload. A ListPhotoFrame that does not implement
                // Parcelable makes this cast throw ClassCastException.
                intent.putExtra("BUNDLE_KEY_PHOTO_CREATIVE_FRAME_SELECTED", mPhotoCreativeCategorySelected as Parcelable?)
            }
            else -> {}
        }
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", type_photo_editor)
        intent.putExtra("IS_SORT_TAB", mIsSortTab)
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", mTabFirst)
        startActivity(intent)
        resetIndexStickerPage()
    }

    /**
     * Opens the collage editor with a one-entry list, so grid style is 1 and index 0. Unlike the
     * other overloads it does not use pathList.
     */
    fun nextPhotoEditorActivityContinuePhotoCollage(pathFile: String?) {
        val intent = Intent(this@MenuActivity, PhotoEditorActivity::class.java)
        val list = ArrayList<String?>()
        list.add(pathFile)
        intent.putExtra("BUNDLE_KEY_GRID_STYLE", list.size)
        intent.putExtra("BUNDLE_KEY_IMAGE_INDEX", 0)
        intent.putStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK", list)
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", TypePhotoEditor.PHOTO_COLLAGE)
        intent.putExtra("IS_SORT_TAB", mIsSortTab)
        intent.putExtra("BUNDLE_KEY_FIRST_TAB_NAME", mTabFirst)
        startActivity(intent)
        resetIndexStickerPage()
    }

    /**
     * Stores the editor's tab settings before opening the single-photo picker. handlePicImage and
     * nextPhotoEditorActivity read them after the result comes back.
     */
    fun nextPicImageForPhotoEditor(isSortTab: Boolean, tabFirst: SortTabIcon) {
        mTabFirst = tabFirst
        mIsSortTab = isSortTab
        pickImage("PICK_A_PHOTO")
    }

    /**
     * Sets typeCate itself, so handlePicListImage takes its collage branch. pickImage's
     * one-argument form allows up to 9 photos.
     */
    fun nextPicListImageForPhotoCollage() {
        mIsSortTab = false
        typeCate = ContinueWith.PHOTO_COLLAGE.value
        pickImage("PICK_MULTIPLE_PHOTO")
    }


    /**
     * Leaves typeCate as the caller set it (PHOTO_COLLAGE for square blur, PIP for
     * picture-in-picture). Only max reaches the picker.
     */
    fun nextPicListImageForPhotoCollage(min: Int, max: Int) {
        mIsSortTab = false
        pickImage("PICK_MULTIPLE_PHOTO", min, max)
    }

    /**
     * Sets the application-wide menu flag before showing the interstitial. The gallery opens from
     * the interstitial's callback.
     */
    fun openMyPhoto(position: Int) {
        GlobalApplication.setMenu(true)
        InstanceConnectLibWithAds.showInterstitial { gotoSavedPhoto(position) }
    }

    /**
     * The position is stored in shared preferences instead of being sent as an intent extra.
     */
    private fun gotoSavedPhoto(position: Int) {
        MyLog.d("MenuActivity", "gotoSavedPhoto position = $position")
        SharePrefUtils.putInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", position)
        startActivity(Intent(this@MenuActivity, PhotoGalleryActivity::class.java))
    }

    /**
     * Records the mode so onActivityResult can tell a single photo from a list, then opens the
     * picker with a fixed limit of 9 images under request 110.
     */
    private fun pickImage(action: String) {
        this.action = action
        val intent = Intent(this@MenuActivity, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", action)
        intent.putExtra("KEY_NUMBER_IMAGE", 9)
        startActivityForResult(intent, 110)
    }

    /**
     * Same as the form above, but the picker limit is max. min is accepted and not sent.
     */
    private fun pickImage(action: String, min: Int, max: Int) {
        this.action = action
        val intent = Intent(this@MenuActivity, DirectPickImageActivity::class.java)
        intent.putExtra("KEY_PICK_IMAGE", action)
        intent.putExtra("KEY_NUMBER_IMAGE", max)
        startActivityForResult(intent, 110)
    }


    /**
     * Handles every launch from this screen. The picker result (110) is handled first, then only
     * RESULT_OK results continue. Intro codes restart a picker, the frame, crop and editor codes
     * carry on to other screens, and each tool code passes its output to nextSavePhoto or
     * continueWith. The first matching branch in the chain wins, so each request code must be
     * distinct.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // pathList is cleared on every result, including cancels. Anything picked earlier is gone
        // by the time a later tool returns.
        pathList.clear()
        if (resultCode == Activity.RESULT_OK && requestCode == 110) {
            // Runs the picker handling through UtilLib's handlerDoWork. action, pathFile and
            // pathList are read inside that block.
            UtilLib.getInstance().handlerDoWork {
                val extras = data?.extras
                // Throws when the result has no extras, so an OK picker result must always carry
                // KEY_GET_IMAGE.
                Objects.requireNonNull(extras)
                val images = extras!!.getStringArrayList("KEY_GET_IMAGE")
                if (images != null) {
                    // A single-photo pick needs at least one entry. Only the first path is used,
                    // and it is also put into pathList so PIP can read it.
                    if (action == "PICK_A_PHOTO") {
                        pathFile = images[0]
                        if (pathFile != null) {
                            pathList.add(images[0])
                        }
                        handlePicImage()
                    } else {
                        // pathList is refilled here because nextPhotoEditorActivity reads the
                        // field, not the list passed to handlePicListImage.
                        pathList.addAll(images)
                        handlePicListImage(images)
                    }
                }
            }

        }
        // Sets the paid-ads flag in Hawk when request 1004 returns OK. The flag is not read in
        // this class.
        if (requestCode == 1004 && resultCode == Activity.RESULT_OK) {
            Hawk.put("KEY_PAY_ADS", true)
        }
        // Every branch below runs only for RESULT_OK, which is why they use data with !!.
        if (resultCode != Activity.RESULT_OK) {
            return
        } else if (requestCode == REQUEST_CODE_INTRO_PIP) {
            picPhotoForPIP()

        } else if (requestCode == REQUEST_CODE_INTRO_SKY) {
            pickImageForSky()

        } else if (requestCode == REQUEST_CODE_INTRO_MOTION) {
            picPhotoForMotion()

        } else if (requestCode == REQUEST_CODE_INTRO_AUTO_BACKGROUND_CHANGER) {
            picPhotoForAutoBackgroundChanger()

        } else if (requestCode == REQUEST_CODE_INTRO_AUTO_FILTER) {
            picPhotoForAutoFilter()

        } else if (requestCode == REQUEST_CODE_INTRO_DRIP) {
            picPhotoForDrip()

        } else if (requestCode == REQUEST_CODE_INTRO_MIRROR) {
            picPhotoForMirror()

        } else if (requestCode == REQUEST_CODE_INTRO_PORTRAIT) {
            picPhotoForPortrait()

        } else if (requestCode == REQUEST_CODE_INTRO_EMOJI_BACKGROUND) {
            picPhotoForEmojiBackground()

        } else if (requestCode == REQUEST_CODE_INTRO_BLUR_BACKGROUND) {
            picPhotoForBlurBackground()

        } else if (requestCode == REQUEST_CODE_INTRO_SPIRAL) {
            picPhotoForSpiral()

        } else if (requestCode == REQUEST_CODE_INTRO_COLOR_SPLASH) {
            picPhotoForColorSplash()

        } else if (requestCode == REQUEST_CODE_INTRO_DOUBLE_EXPOSURE) {
            // The double-exposure intro sets its type here and opens the single-photo picker,
            // which later leads to nextDoubleExposure.
            typeCate = ContinueWith.DOUBLE_EXPOSURE.value
            nextPicImageForPhotoEditor(false, SortTabIcon.NONE)

        } else if (requestCode == 8001) {
            // Saves the story from 8001. No return follows, but none of the later request codes
            // equals 8001.
            nextSavePhoto(data!!.getStringExtra("MSTORY_PATH_SUCCESS"), ContinueWith.POST_STORY.value, false)
        }

        // Frame picked: its path and category are stored first, because the editor launched from
        // the interstitial callback reads them from fields.
        if (requestCode == 106) {
            //handler click photo frame
            pathFileFrame = data!!.getStringExtra("BUNDLE_KEY_FRAME_PATH")
            mPhotoCategorySelected = data.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED") as PhotoFrames?
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_FRAME) }, InstanceConnectLibWithAds.time30s)
            return
        }

        // The creative frame follows the frame flow, but with the creative fields and
        // TypePhotoEditor.PHOTO_CREATIVE_FRAME.
        if (requestCode == 1101) {
            //handler click photo frame
            pathCreativeFileFrame = data!!.getStringExtra("BUNDLE_KEY_FRAME_PATH")
            mPhotoCreativeCategorySelected = data.getSerializableExtra("BUNDLE_KEY_FRAME_SELECTED") as ListPhotoFrame?
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_CREATIVE_FRAME) }, InstanceConnectLibWithAds.time30s)
            return
        }
        if (requestCode == 111) {
            // An empty or missing crop path does nothing. A path goes to nextEmojiEditorWithPath
            // with isCrop true, which skips auto-rotation.
            val pathCroped = data!!.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP")
            if (pathCroped != null && pathCroped.isNotEmpty()) {
                nextEmojiEditorWithPath(pathCroped, true)
            }
            return

        } else if (requestCode == 10001) {
            // The drip result's path goes to DripReskinActivity. The !! on the uri means this
            // branch needs a uri in the result.
            val uri = UtilViewDrip.getUri(data)!!
            val path: String? = uri.path
            Objects.requireNonNull<String>(path)
            if (path != null) {
                DripReskinActivity.startActivity(path, this, "START_MENU")
            }
            return
        } else if (requestCode == CODE_REQUEST_EMOJI_EDITOR) {
            // Offline, the saved editor output is left in preferences and the method returns.
            if (!UtilLib.getInstance().haveNetworkConnection(this)) {
                Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
                return
            }
            // Spiral and color splash both return here, and the saved path comes from shared
            // preferences rather than from data. It is cleared right after reading so a later
            // return cannot reuse it. Both are tagged SPIRAL for the saved screen.
            val path = UtilLibSharePrefKotlin.getString("PUT_EXTRA_SAVE_SUCCESS", "")
            UtilLibSharePrefKotlin.putString("PUT_EXTRA_SAVE_SUCCESS", "")
            nextSavePhoto(path, ContinueWith.SPIRAL.value, false)
            return

        } else if (1002 == requestCode) {
            // A missing path does nothing. If the result names an item (nameEn present and
            // position not -1), the image moves on to the photo editor. Otherwise it is saved
            // tagged AUTO_FILTER. A missing position reads as 0.
            val pathMDSFShare = data!!.getStringExtra("MDSF_PATH_SHARE")
            val nameEn = data.getStringExtra("MDSF_DATA_SUCCESS_NAME_EN")
            val position = data.getIntExtra("MDSF_DATA_SUCCESS_POSITION", 0)
            if (pathMDSFShare != null) {
                if (nameEn != null && position != -1) {
                    continueWith(pathMDSFShare, ContinueWith.PHOTO_EDITOR.value)
                } else {
                    nextSavePhoto(pathMDSFShare, ContinueWith.AUTO_FILTER.value, false)
                }
            }
            return
        } else if (1001 == requestCode) {
            // A non-empty share path is saved as auto double exposure. Otherwise, if
            // FDE_PATH_EDITOR is present, the image goes to the photo editor. With neither,
            // nothing happens.
            val pathMDSFShare = data!!.getStringExtra("MDSF_PATH_SHARE")

            if (pathMDSFShare != null && pathMDSFShare.isNotEmpty()) {
                nextSavePhoto(pathMDSFShare, ContinueWith.AUTO_DOUBLE_EXPOSURE.value, false)
            } else {
                val pathEditor = data.getStringExtra("FDE_PATH_EDITOR")
                if (pathEditor != null) {
                    continueWith(pathEditor, ContinueWith.PHOTO_EDITOR.value)
                }
            }
            return
        } else if (1996 == requestCode) {
            // Motion, blender and PIP results each arrive as a plain path extra and go to
            // nextSavePhoto with their own type.
            nextSavePhoto(data!!.getStringExtra("INTERNAL_STORAGE_FILE_MOTION"), ContinueWith.MOTION.value, false)
            return

        } else if (1995 == requestCode) {
            nextSavePhoto(data!!.getStringExtra("INTERNAL_STORAGE_FILE_BLENDER"), ContinueWith.BLENDER.value, false)
            return

        } else if (1112 == requestCode) {
            nextSavePhoto(data!!.getStringExtra("MPIP_PATH_SUCCESS"), ContinueWith.PIP.value, false)
            return

        } else if (100 == requestCode) {
            // The sky result comes back as a Uri, and its encoded path is what gets saved.
            val uri = SkyAppActivity.getUri(data)

            nextSavePhoto(uri!!.encodedPath, ContinueWith.SKY.value, false)
            return

        } else if (REQUEST_CODE_BACKGROUND_CHANGE == requestCode) {
            // BGCHANGE_TYPE_CLICK must be present. The value "BGCHANGE_TYPE_CLICK_EDITOR"
            // continues into the photo editor, and any other value saves the image as
            // AUTO_CHANGER_BACKGROUND.
            val pathImage = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeClick = data.getStringExtra("BGCHANGE_TYPE_CLICK")!!
            if (typeClick == "BGCHANGE_TYPE_CLICK_EDITOR") {
                continueWith(pathImage, ContinueWith.PHOTO_EDITOR.value)
            } else {
                nextSavePhoto(pathImage, ContinueWith.AUTO_CHANGER_BACKGROUND.value, false)
            }
            return
        } else if (10010 == requestCode) {
            val uri = PortraitActivity.getUri(data)
            nextSavePhoto(uri!!.encodedPath, ContinueWith.PORTRAIT.value, false)
            return

        } else if (MainEmojiBackgroundActivity.REQUEST_IMAGE_BACKGROUND_CHANGE == requestCode) {
            // Emoji background uses the same extras as the background changer. Its editor branch
            // opens the editor directly with continue type NONE, and its save branch also tags the
            // image AUTO_CHANGER_BACKGROUND.
            val pathImage = data!!.getStringExtra("BGCHANGE_PATH_SHARE")
            val typeClick = data.getStringExtra("BGCHANGE_TYPE_CLICK")!!
            if (typeClick == "BGCHANGE_TYPE_CLICK_EDITOR") {
                nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathImage, ContinueWith.NONE.value)
            } else {
                nextSavePhoto(pathImage, ContinueWith.AUTO_CHANGER_BACKGROUND.value, false)
            }
            return
        } else if (REQUEST_CODE_MIRROR == requestCode) {
            // The mirror result from REQUEST_CODE_MIRROR is saved directly. nextSavePhoto ignores
            // a null or empty path.
            val pathMirrorImage = data!!.getStringExtra("EXTRA_IMAGE_PATH_OUTPUT")
            nextSavePhoto(pathMirrorImage, ContinueWith.MIRROR.value, false)
            return

        } else if (2002 == requestCode) {
            // Objects.requireNonNull throws when the double-exposure result has no Uri.
            val pathDoubleEx = Objects.requireNonNull<Uri>(ExposureUtils.getUri(data)).path
            nextSavePhoto(pathDoubleEx, ContinueWith.DOUBLE_EXPOSURE.value, false)
            return

        } else if (1000 == requestCode) {
            // Drip and brush results are saved only when a Uri is present. Otherwise they are
            // dropped without a message.
            val uri = UtilViewDrip.getUri(data)
            if (uri != null) {
                nextSavePhoto(uri.encodedPath, ContinueWith.DRIP.value, false)
            }
            return
        } else if (10101 == requestCode) {


            val uri = UtilsViewBrush.getUri(data)
            if (uri != null) {
                nextSavePhoto(uri.encodedPath, ContinueWith.BRUSH.value, false)

            }
        }
    }

    /**
     * Nothing happens for a null or empty path. For tool types other than PHOTO_EDITOR,
     * PHOTO_FRAMES and PHOTO_COLLAGE, the image is first copied into AppConst.FOLDER_SAVE_PHOTO:
     * through fileUtilsEditor on Android Q and later, through saveSdkLessQ before Q. Editor, frame
     * and collage results go to the saved screen with their path unchanged.
     */
    private fun nextSavePhoto(pathFile: String?, typeContinue: Int, isShowPopupBack: Boolean) {
        if (pathFile != null && pathFile.isNotEmpty()) {
            // The test uses typeCate, the last tool chosen from the menu, not typeContinue. A
            // result tagged MOTION after PHOTO_EDITOR was last chosen is therefore not copied.
            if (typeCate != ContinueWith.PHOTO_EDITOR.value && typeCate != ContinueWith.PHOTO_FRAMES.value && typeCate != ContinueWith.PHOTO_COLLAGE.value) {
                if (fileUtilsEditor!!.isAtLeastQ) {
                    // On Q and later the bitmap is read, then saved under the current millisecond
                    // time plus ".jpg" as image/jpeg. The saved screen gets the path that
                    // saveExternal reports.
                    LoadDataBitmap().readBitmap(this, pathFile) { bitmap ->
                        fileUtilsEditor!!.saveExternal(bitmap!!, System.currentTimeMillis().toString() + "", ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO) { pathSaved ->
                            intentSave(pathSaved, typeContinue, isShowPopupBack)
                        }
                    }
                } else {
                    saveSdkLessQ(pathFile, typeContinue, isShowPopupBack)
                }
                return
            }
            intentSave(pathFile, typeContinue, isShowPopupBack)
        }
    }

    /**
     * Before Q: decodes the file, writes it as image<millis>.jpg under
     * AppConst.PATH_FILE_SAVE_PHOTO and opens the saved screen on that new path. If decoding or
     * writing fails, nothing opens.
     */
    private fun saveSdkLessQ(pathFile: String, typeContinue: Int, isShowPopupBack: Boolean) {
        val fileName = "image" + System.currentTimeMillis() + ".jpg"
        val pathSaveFile = AppConst.PATH_FILE_SAVE_PHOTO + fileName
        val bitmapFinal = BitmapFactory.decodeFile(pathFile)
        // The source is only marked for deletion when the JVM exits. Motion sources are deleted
        // right away, after the bitmap is already in memory.
        File(pathFile).deleteOnExit()
        if (typeContinue == ContinueWith.MOTION.value) {
            File(pathFile).delete()
        }
        if (bitmapFinal != null && ExtraUtils.saveBitmapToJPG(bitmapFinal, pathSaveFile)) {
            InstanceConnectLibWithAds.showInterstitialWithTime({
                val intent = Intent(this@MenuActivity, SavedPhotoActivity::class.java)
                intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", pathSaveFile)
                intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", typeContinue)
                intent.putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", isShowPopupBack)
                startActivity(intent)
            }, InstanceConnectLibWithAds.time30s)
        }
    }


    /**
     * Opens SavedPhotoActivity from the interstitial callback with the path, continue type and
     * popup flag. showInterstitialWithTime is given InstanceConnectLibWithAds.time30s.
     */
    internal fun intentSave(pathFile: String?, typeContinue: Int, isShowPopupBack: Boolean) {

        InstanceConnectLibWithAds.showInterstitialWithTime({
            val intent = Intent(this@MenuActivity, SavedPhotoActivity::class.java)
            intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", pathFile)
            intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", typeContinue)
            intent.putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", isShowPopupBack)
            startActivity(intent)
        }, InstanceConnectLibWithAds.time30s)
    }

    private fun nextSky(pathFile: String?) {
        MainSkyEditorActivity.startActivity(pathFile, this, "START_MENU")
    }

    /**
     * A cate of -1 leaves BGCHANGE_CATE_WILL_SHOW out, so the changer uses its own default
     * category. The result returns under REQUEST_CODE_BACKGROUND_CHANGE.
     */
    private fun nextAutoBackgroundChanger(pathFile: String?, cate: Int) {
        val intent = Intent(this@MenuActivity, MainAutoBackgroundChanger::class.java)
        intent.putExtra("PATH", pathFile)
        if (cate != -1) {
            intent.putExtra("BGCHANGE_CATE_WILL_SHOW", cate)
        }
        startActivityForResult(intent, REQUEST_CODE_BACKGROUND_CHANGE)
    }

    private fun nextAutoDoubleExposure(pathList: ArrayList<String>) {
        // Starts only with exactly two paths: the first becomes the first image and the second the
        // other one. Any other count does nothing.
        if (pathList.size == 2) {
            G3FastDoubleExposure.startActivity(pathList[0], pathList[1], this)
        }
    }

    private fun nextBlender(pathList: ArrayList<String>) {
        // Same two-path rule as double exposure. The result comes back under 1995 in
        // onActivityResult.
        if (pathList.size == 2) {
            MainBlenderActivity.startActivityIntent(this, pathList[0], pathList[1])
        }
    }

    private fun nextAutoFilter(pathFile: String) {
        MainAutoFilter.startActivity(pathFile, this)
    }


    /**
     * The parameter shadows the pathList field. The collage branch still works because the field
     * was filled with the same paths just before this call.
     */
    private fun handlePicListImage(pathList: ArrayList<String>) {
        Log.d("handlePicListImage", "callFrom=$typeCate")
        if (typeCate == ContinueWith.BLENDER.value) {
            nextBlender(pathList)
        } else if (typeCate == ContinueWith.AUTO_DOUBLE_EXPOSURE.value) {
            nextAutoDoubleExposure(pathList)
        } else if (typeCate == ContinueWith.PIP.value) {
            // PIP with one path sends it as both images. With two, each path fills one slot. Other
            // counts are ignored.
            if (pathList.size == 1) {
                InstanceConnectLibWithAds.showInterstitialWithTime({ MainPIPActivity.startActivity(pathList[0], pathList[0], this, "START_MENU") }, InstanceConnectLibWithAds.time30s)
            } else if (pathList.size == 2) {
                InstanceConnectLibWithAds.showInterstitialWithTime({ MainPIPActivity.startActivity(pathList[0], pathList[1], this, "START_MENU") }, InstanceConnectLibWithAds.time30s)
            }
        } else {
            // Every other typeCate (collage, square blur, or NONE) opens the collage editor
            // through an interstitial.
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_COLLAGE) }, InstanceConnectLibWithAds.time30s)
        }
    }


    /**
     * Sends a single picked photo to the tool chosen in typeCate, always through an interstitial.
     * Tools with their own screen get pathFile directly. The editor-based tools (tattoo, border,
     * cartoon, rotate, style transfer, sketch, text, sticker, crown, crop) open
     * PhotoEditorActivity with their own continue type. Any other type falls through to the plain
     * editor at the end.
     */
    private fun handlePicImage() {

        if (typeCate == ContinueWith.MOTION.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextMotion(pathFile) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.EMOJI_BACKGROUND.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextEmojiBackground(pathFile, -1) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.PORTRAIT.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPortrait(pathFile) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.MIRROR.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextMirror(pathFile) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.AUTO_FILTER.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextAutoFilter(pathFile!!) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.AUTO_CHANGER_BACKGROUND.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextAutoBackgroundChanger(pathFile, -1) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.SKY.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextSky(pathFile) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.SPIRAL.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextSpiral(pathFile) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.COLOR_SPLASH.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextColorSplash(pathFile) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.BLUR_BACKGROUND.value) {
            // Blur background reuses the background changer, opening it on
            // BGChangeTypeCate.TYPE_BLUR. The value sent is the enum's ordinal, so it depends on
            // the order of the enum entries.
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextAutoBackgroundChanger(pathFile, BGChangeTypeCate.TYPE_BLUR.ordinal) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.DRIP.value) {
            // Drip and brush use pathFile with !! inside the callback, so they depend on the
            // picker having returned a path.
            InstanceConnectLibWithAds.showInterstitialWithTime({ CutBackgroundHuaweiActivity.startActivity(pathFile!!, this) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.BRUSH.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ BrushActivity.startActivity(pathFile!!, this) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.TATTOO.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.TATTOO.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.BORDER.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.BORDER.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.CARTOON.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.CARTOON.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.ROTATE.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.ROTATE.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.STYLE_TRANSFER.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.STYLE_TRANSFER.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.SKETCH.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.SKETCH.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.TEXT.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.TEXT.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.STICKER.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.STICKER.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.CROWN.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.CROWN.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.CROP.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.CROP.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.PHOTO_EDITOR.value) {
            // The plain photo editor passes continue type NONE, so it opens with no tool
            // preselected.
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, ContinueWith.NONE.value) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.DOUBLE_EXPOSURE.value) {
            InstanceConnectLibWithAds.showInterstitialWithTime({ nextDoubleExposure(pathFile) }, InstanceConnectLibWithAds.time30s)
            return
        } else if (typeCate == ContinueWith.PIP.value) {
            // PIP reached through the single-photo picker uses the one picked path for both slots.
            InstanceConnectLibWithAds.showInterstitialWithTime({ MainPIPActivity.startActivity(pathList[0], pathList[0], this, "START_MENU") }, InstanceConnectLibWithAds.time30s)
            return
        }
        // Fallback for any type not listed above. This field-based overload also sends mIsSortTab
        // and mTabFirst.
        InstanceConnectLibWithAds.showInterstitialWithTime({ nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR) }, InstanceConnectLibWithAds.time30s)

    }

    fun nextMotion(pathFile: String?) {
        MainMotionActivity.startActivityIntent(this, pathFile!!)
    }


    /**
     * Uses "START_PHOTO_EDIT" as the start tag, whereas the sky, drip and PIP launches here pass
     * "START_MENU".
     */
    fun nextPortrait(pathFile: String?) {
        MainPortraitActivity.startActivity(pathFile!!, this, "START_PHOTO_EDIT")
    }

    /**
     * The cate argument is not used: the category sent is always BGChangeTypeCate.TYPE_EMOJI's
     * ordinal. The result returns under REQUEST_IMAGE_BACKGROUND_CHANGE.
     */
    fun nextEmojiBackground(pathFile: String?, cate: Int) {
        val intent = Intent(this@MenuActivity, MainEmojiBackgroundActivity::class.java)
        intent.putExtra("PATH", pathFile)
        intent.putExtra(
            "BGCHANGE_CATE_WILL_SHOW", BGChangeTypeCate.TYPE_EMOJI.ordinal
        )
        startActivityForResult(
            intent,
            MainEmojiBackgroundActivity.REQUEST_IMAGE_BACKGROUND_CHANGE
        )
    }

    fun nextDoubleExposure(pathFile: String?) {
        ExposureUtils.startDoubleExposure(pathFile!!, this)
    }

    /**
     * Crops the field pathFile, not a parameter. The result comes back under 111 and goes to
     * nextEmojiEditorWithPath with isCrop true.
     */
    fun nextCropPhoto() {
        if (!UtilLib.getInstance().haveNetworkConnection(this)) {
            Toast.makeText(this, R.string.message_network_not_available, Toast.LENGTH_LONG).show()
            return
        }
        val intent = Intent(this@MenuActivity, CropActivity::class.java)
        intent.putExtra("BUNDLE_KEY_URI_CROP", Uri.fromFile(File(pathFile)))
        intent.putExtra(
            "BUNDLE_KEY_TEXT_BUTTON_SAVE",
            resources.getString(R.string.txt_button_save_for_blur)
        )
        intent.putExtra(
            "BUNDLE_KEY_TEXT_BUTTON_BACK",
            resources.getString(R.string.txt_button_back_for_blur)
        )
        startActivityForResult(intent, 111)
    }

    fun nextMirror(pathFile: String?) {
        // A null path throws and an empty path does nothing. The mirror result returns under
        // REQUEST_CODE_MIRROR.
        if (pathFile!!.isNotEmpty()) {
            MainMirrorActivity.start(this, REQUEST_CODE_MIRROR, pathFile, "START_PHOTO_EDIT")
        }
    }

    /**
     * Shows the loading overlay, then calls optimizeFile and opens the tool for the current
     * typeCate inside the doBackGround work. Spiral and color splash receive the optimized path,
     * while blur, drip and brush receive the original path. onCompleted hides the overlay.
     */
    fun nextEmojiEditorWithPath(pathFileCrop: String?, isCrop: Boolean) {
        layoutLoadingOptimize!!.visibility = View.VISIBLE
        // An empty click listener makes the overlay consume taps, so menu items behind it cannot
        // be pressed while the image is prepared.
        layoutLoadingOptimize!!.setOnClickListener {}
        UtilLib.getInstance().doBackGround(object : IDoBackGround {
            override fun onDoBackGround(isCancelled: Boolean) {
                val pathOptimize = optimizeFile(pathFileCrop, isCrop)
                if (typeCate == ContinueWith.SPIRAL.value) {
                    nextSpiral(pathOptimize)
                } else if (typeCate == ContinueWith.COLOR_SPLASH.value) {
                    nextColorSplash(pathOptimize)
                } else if (typeCate == ContinueWith.BLUR_BACKGROUND.value) {
                    BlurBackgroundActivity.nextBlurBackground(this@MenuActivity, pathFileCrop)
                } else if (typeCate == ContinueWith.DRIP.value) {
                    CutBackgroundHuaweiActivity.startActivity(pathFileCrop!!, this@MenuActivity)
                } else if (typeCate == ContinueWith.BRUSH.value) {
                    BrushActivity.startActivity(pathFileCrop!!, this@MenuActivity)
                }
            }

            override fun onCompleted() {
                layoutLoadingOptimize!!.visibility = View.GONE
            }
        })
    }

    fun nextSpiral(pathFileOptimize: String?) {
        val emojiIntent = Intent(this@MenuActivity, SpiralEditorActivity::class.java)
        // The spiral and color splash launchers differ only in KEY_TAB. Both return under
        // CODE_REQUEST_EMOJI_EDITOR.
        emojiIntent.putExtra(SpiralEditorActivity.KEY_PATH_FILE_EMOJI_EDITOR, pathFileOptimize)
        emojiIntent.putExtra(SpiralEditorActivity.KEY_TAB, SpiralEditorActivity.TAB_SPIRAL)
        startActivityForResult(emojiIntent, CODE_REQUEST_EMOJI_EDITOR)
    }

    fun nextColorSplash(pathFileOptimize: String?) {
        val emojiIntent = Intent(this@MenuActivity, SpiralEditorActivity::class.java)
        emojiIntent.putExtra(SpiralEditorActivity.KEY_PATH_FILE_EMOJI_EDITOR, pathFileOptimize)
        emojiIntent.putExtra(SpiralEditorActivity.KEY_TAB, SpiralEditorActivity.TAB_COLOR_SPLASH)
        startActivityForResult(emojiIntent, CODE_REQUEST_EMOJI_EDITOR)
    }

    /**
     * Returns a path the editors can load. The image is decoded once, auto-rotated unless it came
     * from the crop screen, and downscaled only when it is wider than SCREEN.width. A file that
     * does not decode keeps its path.
     */
    fun optimizeFile(pathFile: String?, isCrop: Boolean): String? {
        // The parameter is copied into a local var so it can be replaced by the downscaled file's
        // path.
        var pathFile = pathFile
        // A null path or an image that fails to decode returns the input unchanged, without
        // rotating or resizing.
        var photo = BitmapFactory.decodeFile(pathFile) ?: return pathFile
        if (!isCrop) {
            // The rotated bitmap is kept in memory only. It reaches the returned path only when
            // the downscale below also runs.
            photo = ExtraUtils.autoRotateBitmap(photo, pathFile)
        }
        // Downscale to the screen width, keeping the aspect ratio
        if (photo.width > SCREEN.width) {
            val newWidth = SCREEN.width
            // Height scales with width using Int math: a 4000 x 3000 photo on a 1080-wide screen
            // becomes 1080 x (1080 * 3000 / 4000) = 1080 x 810.
            val newHeight = newWidth * photo.height / photo.width
            // getResizedBitmap takes the new height before the new width.
            val resizedBitmap = UtilLib.getInstance().getResizedBitmap(photo, newHeight, newWidth)
            // Always written as optimize_file.jpg in internal storage, so each optimization reuses
            // that one file name.
            pathFile = UtilLibKotlin.saveToInternalStorage(this, resizedBitmap, "optimize_file.jpg", true, Bitmap.CompressFormat.JPEG)
            Log.e("nextEmojiEditor", "optimizeFile pathOptimize = $pathFile")
        }
        return pathFile
    }

    override fun onBackPressed() {

        // The exit dialog is created only inside the block given to backPressUiHome.
        // MenuActivityExitDialogListener receives its exit callback.
        backPressUiHome {
            dialogConfirmExitApp = DialogConfirmExitApp()
            dialogConfirmExitApp!!.show(supportFragmentManager, "ExitDialogTag")
            dialogConfirmExitApp!!.setCallbackExit(MenuActivityExitDialogListener(this))
        }


    }

    /**
     * Starts the tool for a ContinueWith type with an image that is already finished, used for
     * launch-intent requests and for results that ask to keep editing. Photo frames go back
     * through the frame picker under 106. A one-image collage goes to the collage editor. BLENDER
     * and any type not listed do nothing.
     */
    private fun continueWith(pathFile: String?, type: Int) {
        if (type == ContinueWith.PORTRAIT.value) {
            nextPortrait(pathFile)
        } else if (type == ContinueWith.SPIRAL.value) {
            nextSpiral(pathFile)
        } else if (type == ContinueWith.DRIP.value) {
            CutBackgroundHuaweiActivity.startActivity(pathFile!!, this)
        } else if (type == ContinueWith.DOUBLE_EXPOSURE.value) {
            nextDoubleExposure(pathFile)
        } else if (type == ContinueWith.PHOTO_EDITOR.value) {
            nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile)
        } else if (type == ContinueWith.COLOR_SPLASH.value) {
            nextColorSplash(pathFile)
        } else if (type == ContinueWith.PHOTO_FRAMES.value) {
            // The frame picker receives the path as KEY_BUNDLE_PATH_FILE, and its result goes
            // through the usual 106 handling into the frame editor.
            val intent = Intent(this, PhotoFrameActivity::class.java)
            intent.putExtra("KEY_BUNDLE_PATH_FILE", pathFile)
            startActivityForResult(intent, 106)
        } else if (type == ContinueWith.PHOTO_COLLAGE.value) {
            nextPhotoEditorActivityContinuePhotoCollage(pathFile)
        } else if (type == ContinueWith.BLUR_BACKGROUND.value) {
            BlurBackgroundActivity.nextBlurBackground(this, pathFile)
        } else if (type == ContinueWith.BRUSH.value) {
            BrushActivity.startActivity(pathFile!!, this)
        } else if (type == ContinueWith.STICKER.value) {
            nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, type)
        } else if (type == ContinueWith.AUTO_CHANGER_BACKGROUND.value) {
            nextAutoBackgroundChanger(pathFile, -1)
        } else if (type == ContinueWith.EMOJI_BACKGROUND.value) {
            nextEmojiBackground(pathFile, -1)
        } else if (type == ContinueWith.TEXT.value) {
            nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, type)
        } else if (type == ContinueWith.TATTOO.value) {
            nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, type)
        } else if (type == ContinueWith.CROWN.value) {
            nextPhotoEditorActivity(TypePhotoEditor.PHOTO_EDITOR, pathFile, type)
        } else if (type == ContinueWith.SKY.value) {
            nextSky(pathFile)
        } else if (type == ContinueWith.MOTION.value) {
            nextMotion(pathFile)
        } else if (type == ContinueWith.BLENDER.value) {
        } else if (type == ContinueWith.MIRROR.value) {
            nextMirror(pathFile)
        } else if (type == ContinueWith.AUTO_FILTER.value) {
            nextAutoFilter(pathFile!!)
        } else if (type == ContinueWith.PIP.value) {
            // PIP gets the same path for both slots, the same as a one-photo PIP pick.
            MainPIPActivity.startActivity(pathFile, pathFile, this, "START_MENU")
        }
    }

    override fun onDestroy() {
        Log.v("sdmmndqwdwdw", "oNDestroy")
        // Schedules the reminder for timeStart, one day after this activity was constructed.
        // onCreate cancels it again on the next launch.
        this.localNotification!!.startAlarm(
            timeStart,
            "Text On Photo",
            "I miss you!",
            R.drawable.icon_196,
            R.drawable.icon_196
        )
        super.onDestroy()
    }

    /**
     * Request codes matched in onActivityResult. They must not equal each other or any literal
     * code used there (such as 110, 106, 1101, 111, 1010 or 2002), because the if-chain takes the
     * first match.
     */
    companion object {
        private const val TAG = "MenuActivity"
        private const val REQUEST_CODE_INTRO_AUTO_BACKGROUND_CHANGER = 1411
        private const val REQUEST_CODE_INTRO_SPIRAL = 1211
        private const val REQUEST_CODE_INTRO_BLUR_BACKGROUND = 1311
        private const val REQUEST_CODE_INTRO_DRIP = 1011
        private const val REQUEST_CODE_INTRO_PORTRAIT = 1911
        private const val REQUEST_CODE_INTRO_MIRROR = 1611
        private const val REQUEST_CODE_MIRROR = 1811
        private const val REQUEST_CODE_INTRO_DOUBLE_EXPOSURE = 1711
        private const val REQUEST_CODE_INTRO_COLOR_SPLASH = 1511
        private const val REQUEST_CODE_INTRO_EMOJI_BACKGROUND = 1998
        private const val REQUEST_CODE_INTRO_MOTION = 2021
        private const val REQUEST_CODE_INTRO_PIP = 2022
        private const val REQUEST_CODE_INTRO_AUTO_FILTER = 2023
        private const val REQUEST_CODE_INTRO_SKY = 2025
        private const val REQUEST_CODE_BACKGROUND_CHANGE = 2020

    }

}
