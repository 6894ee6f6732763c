/*
 * Runs a home screen that lists photo features and hands each user action to an
 * OnHomeHdPhotoListener set by the host through setHomeListener. onCreate sets up a fullscreen
 * window and the tutorial manager right away. It then waits 100 ms before building the permission
 * helper, the Firebase uploader, the feature list, its adapter and every click handler. Until that
 * delayed step runs, requestPermission and permission results do nothing, because permissionApp is
 * still null. A tap on a feature row adds one to that row's count, saves the list through
 * ConfigFeature, sends the new count to FirebaseData, and then routes the tap by its keyFirebase.
 */
package g3.module.homecropactivity.ui.activity

import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.MotionEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import com.orhanobut.hawk.Hawk
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.module.homecropactivity.R
import g3.module.homecropactivity.adapter.HomeOneAdapter
import g3.module.homecropactivity.data.ConfigFeature
import g3.module.homecropactivity.data.entities.FeatureData
import g3.module.homecropactivity.data.remote.FirebaseData
import g3.module.homecropactivity.tutorial.ManagerIntroStart
import g3.module.homecropactivity.ui.interfacehd.OnHomeHdPhotoListener
import g3.module.homecropactivity.utils.PermissionApp
import g3.module.uihome.dialog.DialogFrame
import kotlinx.android.synthetic.main.activity_home_type_one_supper.*
import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

/**
 * Every outward event goes through onHomeHdPhotoListener with a safe call, so events are dropped
 * while no listener has been set.
 */
open class HomeCropActivity : AppCompatActivity() {
    private lateinit var homeOneAdapter: HomeOneAdapter
    /**
     * Filled in place by configItem, so the list object handed to HomeOneAdapter is the same one
     * that updateCountFeature later edits and saves.
     */
    private lateinit var listItemFeat: ArrayList<FeatureData>

    private lateinit var listItemFeat2: ArrayList<FeatureData>
    private lateinit var configItem: ConfigFeature
    /**
     * Stays null until the delayed setup in onCreate runs.
     */
    private var permissionApp: PermissionApp? = null
    private var isReloadData = false
    private var firebaseData: FirebaseData? = null
    var onHomeHdPhotoListener: OnHomeHdPhotoListener? = null
    /**
     * Given in milliseconds, with a default of 2000.
     */
    var timeEndAnimationSplash: Long = 2000


    /**
     * Set when the camera tile is tapped. The callback passed to PermissionApp checks it, repeats
     * onCameraFilterClick and clears it, so a camera tap that led to a permission prompt can carry
     * on afterwards.
     */
    var isCameraClick = false
    lateinit var manageTutorial: ManagerIntroStart


    /**
     * The property already creates a JVM getter with this name, so the explicit function needs a
     * different JVM name to avoid a platform declaration clash.
     */
    @JvmName("getTimeEndAnimationSplash1")
    fun getTimeEndAnimationSplash(): Long {
        return timeEndAnimationSplash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Window features must be requested before setContentView, otherwise Android throws at
        // runtime.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.activity_home_type_one_supper)
        // The tutorial timer starts at once, ahead of the delayed setup below.
        manageTutorial = ManagerIntroStart(this)
        manageTutorial.startCountTime()


        // Created synchronously so the list exists before configItem fills it inside the delayed
        // block.
        listItemFeat = arrayListOf()
        // The order inside this block matters: configItem must fill the list and create the
        // ConfigFeature before the adapter is built and before any row click calls
        // updateCountFeature.
        delayTime({
            permissionApp = PermissionApp(this) {
                if (isCameraClick) {
                    onHomeHdPhotoListener?.onCameraFilterClick()
                    isCameraClick = false

                }
            }
            firebaseData = FirebaseData(this)


            configItem()
            initAdapterHomeOne()
            initAdapterTagSearch()
            listener()

        },100)

    }



    fun hideSplash() {
        requestPermission()
    }

    /**
     * Hides the slide first, then asks for permissions, which is the same permission request that
     * hideSplash makes.
     */
    fun hideIntro() {
        manageTutorial.hideSlide()
        requestPermission()
    }

    fun isShowTutorial(): Boolean {
        return manageTutorial.isShowView()

    }

    fun showSplash() {
        manageTutorial.showSplash()
    }

    fun showIntro(isInter: Boolean, isOpenAds: Boolean) {
        manageTutorial.showIntro(isInter, isOpenAds)
    }

    fun cancelTimeOpenIntro() {
        // Nullable, so this cancels only when the tutorial manager has started that timer.
        manageTutorial.countTimeOpenAds?.cancel()
    }

    fun setHomeListener(callback: OnHomeHdPhotoListener) {
        this.onHomeHdPhotoListener = callback
    }

    override fun onStart() {
        super.onStart()
        isReloadData = false

    }

    /**
     * The no-argument Handler binds to the calling thread's looper; because calls come from the
     * main thread, the block runs on the UI thread after time milliseconds.
     */
    fun delayTime(data: () -> Unit, time: Long) {
        Handler().postDelayed({
            data.invoke()
        }, time)

    }

    /**
     * Back is ignored while the loading layer is visible. Otherwise an open END drawer is closed
     * first, and onBackSuccess runs only when the drawer is already closed.
     */
    fun backPressUiHome(onBackSuccess: () -> Unit) {
        if (layoutLoading.visibility == View.VISIBLE) return
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            onBackSuccess.invoke()
        }

    }

    fun requestPermission() {
        permissionApp?.requestPermission(this)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only the request code and grant results are passed on; the permission names are not.
        permissionApp?.onRequestPermissionsResult(requestCode, grantResults)
    }



    /**
     * true hides just the ad layout and leaves btnVip as it is; false shows both btnVip and the ad
     * layout.
     */
    fun showHideAdsHome(isShow: Boolean) {
        if (isShow) {
            layoutAds.visibility = View.GONE
        } else {
            btnVip.visibility = View.VISIBLE
            layoutAds.visibility = View.VISIBLE
        }
    }

    /**
     * Width is the screen width minus the margin converted to pixels, and height is width divided
     * by ratioImage. For example, a 1080 px screen with a 16 dp margin at 420 dpi gives 16×420/160
     * = 42 px, so width is 1038; a ratio of 1.5 then gives height 692. myImageView must not be
     * null, because the !! throws.
     */
    private fun setPramImage(ratioImage: Float, myImageView: View?, margin: Float, activity: Activity) {
        val display = activity.windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val width = size.x - convertDpToPixel(margin, activity)
        val height = width / ratioImage
        val layoutParams = myImageView?.layoutParams!!
        layoutParams.width = width.toInt()
        layoutParams.height = height.toInt()
        myImageView.layoutParams = layoutParams
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline; for example, 2 dp at 480 dpi gives 6 px.
     */
    private fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }



    private fun listener() {
        UtilLibAnimKotlin.setOnCustomTouchViewScaleNotOther(btnAdsTopMenu,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        toggleDrawerLayout()
                    }
                })

        imgCloseHome.setOnClickListener {
            toggleDrawerLayout()
        }

        // Adding any click listener makes the view clickable, so taps on the drawer panel are
        // consumed instead of reaching views beneath it.
        navigation_layout.setOnClickListener {
            System.out.print(true)
        }

        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(btnVip,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        scale(ic_vip)
                        onHomeHdPhotoListener?.showVipPremium()
                    }
                })

        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(rlCameraFilter,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        // The flag is set before the callback, so the permission callback can tell
                        // that a camera request is pending.
                        isCameraClick = true
                        onHomeHdPhotoListener?.onCameraFilterClick()
                    }
                })

        // menu
        btnRestoreMenu.setOnClickListener {
            onHomeHdPhotoListener?.restorePremium()
            toggleDrawerLayout()
        }

        btnPrivacyMenu.setOnClickListener {
            onHomeHdPhotoListener?.onPrivacy()
        }
        btnFeedbackMenu.setOnClickListener {
            onHomeHdPhotoListener?.onFeedback()
        }
        btnHomeHdphoto.setOnClickListener {
            toggleDrawerLayout()
        }
        btnRateUsMenu.setOnClickListener {
            onHomeHdPhotoListener?.onRate()
        }

        // The same consuming effect applies to the bottom bar.
        rlViewBottom.setOnClickListener {
            System.out.print(false)
        }

        UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(rlViewGallery,
                object : OnCustomClickListener {
                    override fun OnCustomClick(v: View?, event: MotionEvent?) {
                        scale(icGallery)
                        onHomeHdPhotoListener?.onViewAll()
                    }
                })

        llIntroHome.setOnClickListener {
            // Saves the intro as seen in Hawk storage. The 310 ms delay below sets GONE just after
            // the 300 ms fade ends, so the fade is not cut short.
            Hawk.put("FOLDER_INTRO", true)
            ViewAnimator.animate(llIntroHome)
                    .alpha(1f,0f)
                    .duration(300)
                    .start()
            delayTime({
                llIntroHome.visibility=View.GONE
            },310)
        }

        // Tapping the edit area dismisses the intro overlay exactly as tapping the overlay itself
        // does.
        viewEditClick.setOnClickListener {
            Hawk.put("FOLDER_INTRO", true)
            ViewAnimator.animate(llIntroHome)
                    .alpha(1f,0f)
                    .duration(300)
                    .start()
            delayTime({
                llIntroHome.visibility=View.GONE
            },310)
        }


    }


    /**
     * clear plus addAll keeps the same list object and replaces its contents; pushListItem then
     * saves that list through ConfigFeature.
     */
    private fun configItem() {
        configItem = ConfigFeature(this)

        listItemFeat2 = arrayListOf()

        listItemFeat.clear()
        listItemFeat.addAll(configItem.configTypeOne())


        configItem.pushListItem(listItemFeat)
    }

    private fun initAdapterTagSearch() {
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
    }

    private fun initAdapterHomeOne() {
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.VERTICAL
        rcViewOne.layoutManager = manager
        // Counting runs before routing, so the count is saved even when no listener is set to
        // handle the tap.
        homeOneAdapter = HomeOneAdapter(listItemFeat) { position, data ->
            updateCountFeature(position, data)
            onItemClick(data)
        }
        rcViewOne.adapter = homeOneAdapter

    }



    private fun onItemClick(data: FeatureData) {
        // Each branch compares the item's keyFirebase with a ContinueWith value. Keys with no
        // matching branch do nothing, and only the first matching branch runs.
        when (data.keyFirebase) {
            ContinueWith.SKY.value -> {
                onHomeHdPhotoListener?.onSkyPhoto()
            }
            ContinueWith.TRAVEL_ANYWHERE.value -> {
                onHomeHdPhotoListener?.onTravelBackground()
            }
            ContinueWith.PIP.value -> {
                onHomeHdPhotoListener?.onPip()
            }
            ContinueWith.AUTO_FILTER.value -> {
                onHomeHdPhotoListener?.onAutoFilter()
            }
            ContinueWith.PHOTO_FRAMES.value -> {
               // Frames open a chooser dialog instead of a direct callback; its three options map
               // to onFrame, onCretiveFrame and onPosterStory.
               val frameDialog=DialogFrame(this)
                frameDialog.createDialog().show()
                frameDialog.setFrameListener(object : DialogFrame.DialogFrameListener{
                    override fun onFrameClick() {
                        onHomeHdPhotoListener?.onFrame()
                    }

                    override fun onCretiveFrameClick() {
                        onHomeHdPhotoListener?.onCretiveFrame()
                    }

                    override fun onStoryClick() {
                        onHomeHdPhotoListener?.onPosterStory()
                    }


                })
            }
            ContinueWith.PHOTO_EDITOR.value -> {
                onHomeHdPhotoListener?.onPhotoEditor()
            }
            ContinueWith.PHOTO_COLLAGE.value -> {
                onHomeHdPhotoListener?.onCollage()
            }
            ContinueWith.SPIRAL.value -> {
                onHomeHdPhotoListener?.onSprial()
            }
            ContinueWith.MIRROR.value -> {
                onHomeHdPhotoListener?.onMirror()
            }
            ContinueWith.PORTRAIT.value -> {
                onHomeHdPhotoListener?.onPortrait()
            }
            ContinueWith.EMOJI_BACKGROUND.value -> {
                onHomeHdPhotoListener?.onEmojiBackground()
            }
            ContinueWith.AUTO_CHANGER_BACKGROUND.value -> {
                onHomeHdPhotoListener?.onBackgroundChanger()
            }
            ContinueWith.BLUR_BACKGROUND.value -> {
                onHomeHdPhotoListener?.onBlurBackground()
            }
            ContinueWith.BRUSH.value -> {
                onHomeHdPhotoListener?.onBrush()
            }
            ContinueWith.COLOR_SPLASH.value -> {
                onHomeHdPhotoListener?.onColorSplash()
            }
            ContinueWith.CROWN.value -> {
                onHomeHdPhotoListener?.onCrown()
            }
            ContinueWith.DOUBLE_EXPOSURE.value -> {
                onHomeHdPhotoListener?.onDoubleExpo()
            }
            ContinueWith.AUTO_DOUBLE_EXPOSURE.value -> {
                onHomeHdPhotoListener?.onAutoDoubleExpo()
            }
            ContinueWith.BLENDER.value -> {
                onHomeHdPhotoListener?.onBlender()
            }
            ContinueWith.DRIP.value -> {
                onHomeHdPhotoListener?.onDrip()
            }
            ContinueWith.STICKER.value -> {
                onHomeHdPhotoListener?.onSticker()
            }
            ContinueWith.MOTION.value -> {
                onHomeHdPhotoListener?.onMotion()
            }
            ContinueWith.TATTOO.value -> {
                onHomeHdPhotoListener?.onTatto()
            }
            ContinueWith.POST_STORY.value -> {
                onHomeHdPhotoListener?.onPosterStory()
            }
            ContinueWith.POST_STORY.value -> {
                onHomeHdPhotoListener?.onPosterStory()
            }
            ContinueWith.BORDER.value -> {
                onHomeHdPhotoListener?.onBorder()
            }
            ContinueWith.CARTOON.value -> {
                onHomeHdPhotoListener?.onCartoon()
            }
            ContinueWith.STYLE_TRANSFER.value -> {
                onHomeHdPhotoListener?.onStyleTransfer()
            }
            ContinueWith.TEXT.value -> {
                onHomeHdPhotoListener?.onText()
            }
            ContinueWith.ROTATE.value -> {
                onHomeHdPhotoListener?.onRotate()
            }
            ContinueWith.SKETCH.value -> {
                onHomeHdPhotoListener?.onSketch()
            }
            ContinueWith.CROP.value -> {
                onHomeHdPhotoListener?.onCrop()
            }
            ContinueWith.CAMERA_GLITCH.value -> {
                onHomeHdPhotoListener?.onCameraGlitch()
            }
        }
    }


    /**
     * The menu drawer is attached to the END edge, which the back handling also checks.
     */
    private fun toggleDrawerLayout() {
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END)
        } else {
            drawerLayout.openDrawer(GravityCompat.END)
        }
    }

    /**
     * The count is read and incremented on the list entry at position, not on item. For example, a
     * numberFocus of 4 becomes 5, and 5 is what gets saved and sent. position must be a valid
     * index into listItemFeat.
     */
    private fun updateCountFeature(position: Int, item: FeatureData) {
        listItemFeat[position].numberFocus += 1

      val number = listItemFeat[position].numberFocus

        configItem.pushListItem(listItemFeat)
        firebaseData?.pushDataFeature(item, number)
    }


    /**
     * Shrinks the view to 85% over 100 ms, then returns it to full size over another 100 ms. The
     * callback in the caller fires at once and does not wait for this animation.
     */
    private fun scale(view: View) {
        view.animate().scaleX(0.85f).scaleY(0.85f).alpha(1f).setDuration(100).withEndAction {
            view.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(100).withEndAction {

            }
        }
    }

}
