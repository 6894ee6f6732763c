/*
 * Hosts the home screen: on create it goes full screen, sets the layout, builds the permission
 * helper, wires touch handlers, sizes views as fractions of screen width and fills the discovery
 * list. The splash runs in a fixed order: a one-shot global-layout listener records the text
 * block's natural height and collapses it to zero, the app image drops in, and 1200 ms later the
 * block is shown and a ValueAnimator grows it back to that height. Every user action is forwarded
 * to mOnListenerClickHome, which the host sets through setHomeListener or setListenerClickHome;
 * while it is null, taps do nothing. Back presses go through backPressUiHome, which closes the end
 * drawer before handing control back.
 */
package g3.module.uihome.activity

import android.animation.ValueAnimator
import android.os.Bundle
import android.os.Handler
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.navigation.NavController
import androidx.recyclerview.widget.RecyclerView
import com.github.florent37.viewanimator.ViewAnimator
import g3.module.uihome.R
import g3.module.uihome.adapter.DiscoveryAdapter
import g3.module.uihome.appinterface.OnCustomClickListener
import g3.module.uihome.appinterface.OnHomeHdPhotoListener
import g3.module.uihome.dialog.DialogFrame
import g3.module.uihome.entities.DiscoveryModel
import g3.module.uihome.entities.UiHomeUtils
import g3.module.uihome.entities.UiHomeUtilsLibAnimKotlin
import g3.module.uihome.utils.PermissionApp

/**
 * Holds no feature logic itself; each home action becomes one OnHomeHdPhotoListener call made from
 * the click handlers below.
 */
class UiHomeActivity : AppCompatActivity() {
    /**
     * Natural height in pixels of the splash text block, captured on the first layout pass before
     * the block is collapsed. setHeightTextViewSplash animates up to this value, so it must be set
     * first; the onCreate listener ensures that by storing it before calling startAnimationSplash.
     */
    private var mHeightText = 0
    /**
     * Current splash height animator, kept so a later call to setHeightTextViewSplash can detach
     * the old update listeners before replacing it.
     */
    private var mAnimator: ValueAnimator? = null
    /**
     * Read only by onSupportNavigateUp; while it is null, navigating up does nothing but is still
     * reported as handled.
     */
    private var navController: NavController? = null

    /**
     * Screen width from UiHomeUtils, the base for every fractional size set in initView.
     */
    private var mWidthScreen = 0
    private var mTapSelect = 0
    /**
     * Built in onCreate with a callback that forwards a camera-filter click only when
     * isCameraClick is set.
     */
    private var permissionApp: PermissionApp? = null
    /**
     * Gates the PermissionApp callback; it is reset to false after the forwarded click, so a
     * repeated callback does not repeat the click.
     */
    private var isCameraClick: Boolean = false
    /**
     * Adapter over mListDiscovery, created in initViewDiscovery before loadDataDiscovery appends
     * the items.
     */
    private var mDiscoveryAdapter: DiscoveryAdapter? = null
    /**
     * Passed to DiscoveryAdapter, then filled by loadDataDiscovery; its order is the order the
     * items are given to the adapter.
     */
    private val mListDiscovery = ArrayList<DiscoveryModel>()
    /**
     * Key of the last tapped discovery item; -1 until the first tap.
     */
    private var mKeySelect = -1
    @JvmField
    var mOnListenerClickHome: OnHomeHdPhotoListener? = null
    /**
     * Returned unchanged by getTimeEndAnimationSplash1; the splash code in this class uses its own
     * fixed delays of 1100, 1200 and 800 ms instead.
     */
    var timeEndAnimationSplash: Long = 2000

    fun getTimeEndAnimationSplash1(): Long {
        return timeEndAnimationSplash
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView: Android throws an AndroidRuntimeException if a window
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        setContentView(R.layout.layout_ui_home_activity)
        // The callback runs the pending camera click once and clears the flag, so only a click
        // that set isCameraClick gets forwarded.
        permissionApp = PermissionApp {
            if (isCameraClick) {
                mOnListenerClickHome?.onCameraFilterClick()
                isCameraClick = false
            }
        }
        // Measure the splash text once, collapse it, then animate it open
        findViewById<RelativeLayout>(R.id.uiSplashRelativeTextView).viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                // Runs on the first layout pass, when the block has its natural height; reading
                // the height before layout would give 0.
                override fun onGlobalLayout() {
                    mHeightText = findViewById<RelativeLayout>(R.id.uiSplashRelativeTextView).height
                    // Collapsing after reading keeps the full height in mHeightText while the view
                    // shows nothing until setHeightTextViewSplash grows it.
                    findViewById<RelativeLayout>(R.id.uiSplashRelativeTextView).layoutParams.height =
                        0
                    startAnimationSplash()
                    // Removed after the first call so later layout passes, including those the
                    // height animator triggers, don't re-measure the shrinking view and restart
                    // the splash.
                    findViewById<RelativeLayout>(R.id.uiSplashRelativeTextView).viewTreeObserver
                        .removeOnGlobalLayoutListener(this)
                }
            })
        onClickBottomBar()
        initView()
    }

    /**
     * Runs data after time milliseconds. The no-argument Handler binds to the calling thread's
     * Looper, so call this from a thread that has one, such as the main thread.
     */
    fun delayTime(data: () -> Unit, time: Long) {
        Handler().postDelayed({
            data()
        }, time)
    }

    /**
     * Does nothing if called before onCreate has built permissionApp.
     */
    fun requestPermission() {
        permissionApp?.requestPermission(this)
    }

    /**
     * Same effect as setListenerClickHome; a later call to either replaces the listener.
     */
    fun setHomeListener(callback: OnHomeHdPhotoListener) {
        this.mOnListenerClickHome = callback
    }

    /**
     * Sizes views as fractions of screen width so the layout scales with the device. toInt
     * truncates: on a 1080 px screen the travel image gets (594, 615), each square tile 300 with
     * 104 px icons (0.0972 × 1080 = 104.976), the drawer 749 px wide, and the effect and blur
     * tiles (449, 209).
     */
    private fun initView() {
        mWidthScreen = UiHomeUtils().getScreenWidth(this)
        UiHomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.uiHomeImgTravel),
            (mWidthScreen * 0.55).toInt(),
            (mWidthScreen * 0.57).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.uiHomeRelativeLayoutEmojiBackground),
            (mWidthScreen * 0.278).toInt(),
            (mWidthScreen * 0.278).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.uiHomeRelativeLayoutColorBackground),
            (mWidthScreen * 0.278).toInt(),
            (mWidthScreen * 0.278).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.uiHomeRelativeLayoutSkyBackground),
            (mWidthScreen * 0.278).toInt(),
            (mWidthScreen * 0.278).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.uiHomeImgEmoji),
            (mWidthScreen * 0.0972).toInt(),
            (mWidthScreen * 0.0972).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.uiHomeImgColor),
            (mWidthScreen * 0.0972).toInt(),
            (mWidthScreen * 0.0972).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<ImageView>(R.id.uiHomeImgSky),
            (mWidthScreen * 0.0972).toInt(),
            (mWidthScreen * 0.0972).toInt()
        )
        // Only the drawer's width is set; its height stays as the layout defines it.
        UiHomeUtils().resizeViewWidthByPixel(
            findViewById<View>(R.id.uiHomeLayoutRightSetting),
            (mWidthScreen * 0.694).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.uiHomeLayoutEffectBackground),
            (mWidthScreen * 0.416).toInt(),
            (mWidthScreen * 0.194).toInt()
        )
        UiHomeUtils().resizeViewByPixel(
            findViewById<RelativeLayout>(R.id.uiHomeLayoutBlurBackground),
            (mWidthScreen * 0.416).toInt(),
            (mWidthScreen * 0.194).toInt()
        )
        // The adapter is built first, then the list it holds is filled.
        initViewDiscovery()
        loadDataDiscovery()
    }

    fun setListenerClickHome(callback: OnHomeHdPhotoListener) {
        this.mOnListenerClickHome = callback
    }

    /**
     * The adapter's click lambda receives the tapped model and its position; only the model's key
     * picks the action and the position is ignored. A key with no branch does nothing, since the
     * when has no else.
     */
    private fun initViewDiscovery() {
        mDiscoveryAdapter = DiscoveryAdapter(this.mListDiscovery
        ) { image, position ->
            mKeySelect = image.key
            // Dispatch the tapped discovery item by its key
            when (mKeySelect) {
                UiHomeUtils.KEY_PHOTO_EDITOR -> mOnListenerClickHome?.onPhotoEditor()
                // The frame key opens DialogFrame instead of calling the listener directly; its
                // three choices map to onFrame, onCretiveFrame and onPosterStory.
                UiHomeUtils.KEY_FRAME -> {
                    val dialogFrame = DialogFrame(this)
                    dialogFrame.createDialog().show()
                    dialogFrame.setFrameListener(object :
                        DialogFrame.DialogFrameListener {
                        override fun onFrameClick() {
                            mOnListenerClickHome?.onFrame()
                        }

                        override fun onCretiveFrameClick() {
                            mOnListenerClickHome?.onCretiveFrame()
                        }

                        // Shares onPosterStory with the KEY_STORY branch, so both routes end in
                        // the same listener call.
                        override fun onStoryClick() {
                            mOnListenerClickHome?.onPosterStory()
                        }
                    })
                }
                UiHomeUtils.KEY_GLITCH ->
                    mOnListenerClickHome?.onCameraGlitch()
                UiHomeUtils.KEY_PIP -> mOnListenerClickHome?.onPip()
                UiHomeUtils.KEY_SPIRAL -> mOnListenerClickHome?.onSprial()
                UiHomeUtils.KEY_AUTO_DOUBLE -> mOnListenerClickHome?.onAutoDoubleExpo()
                UiHomeUtils.KEY_BLENDER -> mOnListenerClickHome?.onBlender()
                UiHomeUtils.KEY_BODER -> mOnListenerClickHome?.onBorder()
                UiHomeUtils.KEY_CARTOON -> mOnListenerClickHome?.onCartoon()
                UiHomeUtils.KEY_COLOR_SPLASH -> mOnListenerClickHome?.onColorSplash()
                UiHomeUtils.KEY_CROP -> mOnListenerClickHome?.onCrop()
                UiHomeUtils.KEY_CROW -> mOnListenerClickHome?.onCrown()
                UiHomeUtils.KEY_DOUBLE_EXPOSURE -> mOnListenerClickHome?.onDoubleExpo()
                UiHomeUtils.KEY_DRIP -> mOnListenerClickHome?.onDrip()
                UiHomeUtils.KEY_TEXT -> mOnListenerClickHome?.onText()
                UiHomeUtils.KEY_MIRROR -> mOnListenerClickHome?.onMirror()
                UiHomeUtils.KEY_MOTION -> mOnListenerClickHome?.onMotion()
                UiHomeUtils.KEY_PORTRAIT -> mOnListenerClickHome?.onPortrait()
                UiHomeUtils.KEY_ROTATE -> mOnListenerClickHome?.onRotate()
                UiHomeUtils.KEY_SKETCH -> mOnListenerClickHome?.onSketch()
                UiHomeUtils.KEY_STICKER -> mOnListenerClickHome?.onSticker()
                UiHomeUtils.KEY_STYLE -> mOnListenerClickHome?.onStyleTransfer()
                UiHomeUtils.KEY_TATTOO -> mOnListenerClickHome?.onTatto()
                UiHomeUtils.KEY_STORY -> mOnListenerClickHome?.onPosterStory()
                UiHomeUtils.KEY_COLLAGE -> mOnListenerClickHome?.onCollage()
                UiHomeUtils.KEY_AUTO_FILTER -> mOnListenerClickHome?.onAutoFilter()
            }
        }
        // notifyDataSetChanged makes the RecyclerView rebind against the list as it stands at this
        // moment.
        findViewById<RecyclerView>(R.id.uiHomeRcvDescovery).adapter = this.mDiscoveryAdapter
        this.mDiscoveryAdapter?.notifyDataSetChanged()
    }

    /**
     * Labels are read from resources when this runs, so they follow the locale at creation. addAll
     * does not deduplicate, so calling this twice would append a second copy of every item.
     */
    private fun loadDataDiscovery() {
        // Every key added here needs a branch in the when of initViewDiscovery. This list's order is
        // the order of mListDiscovery.
        this.mListDiscovery.addAll(
            listOf(
                DiscoveryModel(
                    R.drawable.img_photo_editor,
                    resources.getString(R.string.string_photo_editor),
                    UiHomeUtils.KEY_PHOTO_EDITOR
                ),
                DiscoveryModel(
                    R.drawable.img_frame,
                    resources.getString(R.string.string_frame),
                    UiHomeUtils.KEY_FRAME
                ),
                DiscoveryModel(
                    R.drawable.img_glitch,
                    resources.getString(R.string.string_glitch),
                    UiHomeUtils.KEY_GLITCH
                ),
                DiscoveryModel(
                    R.drawable.img_collage,
                    resources.getString(R.string.string_collage),
                    UiHomeUtils.KEY_COLLAGE
                ),
                DiscoveryModel(
                    R.drawable.img_auto_filter,
                    resources.getString(R.string.string_auto_filter),
                    UiHomeUtils.KEY_AUTO_FILTER
                ),
                DiscoveryModel(
                    R.drawable.img_story,
                    resources.getString(R.string.string_story),
                    UiHomeUtils.KEY_STORY
                ),
                DiscoveryModel(
                    R.drawable.img_text,
                    resources.getString(R.string.string_text),
                    UiHomeUtils.KEY_TEXT
                ),
                DiscoveryModel(
                    R.drawable.img_pip,
                    resources.getString(R.string.string_pip),
                    UiHomeUtils.KEY_PIP
                ),
                DiscoveryModel(
                    R.drawable.img_spiral,
                    resources.getString(R.string.string_spiral),
                    UiHomeUtils.KEY_SPIRAL
                ),
                DiscoveryModel(
                    R.drawable.img_auto_de,
                    resources.getString(R.string.string_auto_double_exposure),
                    UiHomeUtils.KEY_AUTO_DOUBLE
                ),
                DiscoveryModel(
                    R.drawable.img_blender,
                    resources.getString(R.string.string_blender),
                    UiHomeUtils.KEY_BLENDER
                ),
                DiscoveryModel(
                    R.drawable.img_boder,
                    resources.getString(R.string.string_bolder),
                    UiHomeUtils.KEY_BODER
                ),
                DiscoveryModel(
                    R.drawable.img_cartoon,
                    resources.getString(R.string.string_cartoon),
                    UiHomeUtils.KEY_CARTOON
                ),
                DiscoveryModel(
                    R.drawable.img_color_splash,
                    resources.getString(R.string.string_color_splash),
                    UiHomeUtils.KEY_COLOR_SPLASH
                ),
                DiscoveryModel(
                    R.drawable.img_crop,
                    resources.getString(R.string.string_crop),
                    UiHomeUtils.KEY_CROP
                ),
                DiscoveryModel(
                    R.drawable.img_crown,
                    resources.getString(R.string.string_crown),
                    UiHomeUtils.KEY_CROW
                ),
                DiscoveryModel(
                    R.drawable.img_double_exposure,
                    resources.getString(R.string.string_double_exposure),
                    UiHomeUtils.KEY_DOUBLE_EXPOSURE
                ),

                DiscoveryModel(
                    R.drawable.img_drip,
                    resources.getString(R.string.string_drip),
                    UiHomeUtils.KEY_DRIP
                ),
                DiscoveryModel(
                    R.drawable.img_mirror,
                    resources.getString(R.string.string_auto_mirror),
                    UiHomeUtils.KEY_MIRROR
                ),
                DiscoveryModel(
                    R.drawable.img_motion,
                    resources.getString(R.string.string_motion),
                    UiHomeUtils.KEY_MOTION
                ),

                DiscoveryModel(
                    R.drawable.img_portrait,
                    resources.getString(R.string.string_portrait),
                    UiHomeUtils.KEY_PORTRAIT
                ),
                DiscoveryModel(
                    R.drawable.img_rotate,
                    resources.getString(R.string.string_rotate),
                    UiHomeUtils.KEY_ROTATE
                ),
                DiscoveryModel(
                    R.drawable.img_sketch,
                    resources.getString(R.string.string_sketch),
                    UiHomeUtils.KEY_SKETCH
                ),
                DiscoveryModel(
                    R.drawable.img_sticker,
                    resources.getString(R.string.string_sticker),
                    UiHomeUtils.KEY_STICKER
                ),
                DiscoveryModel(
                    R.drawable.img_style,
                    resources.getString(R.string.string_style),
                    UiHomeUtils.KEY_STYLE
                ),
                DiscoveryModel(
                    R.drawable.img_tattoo,
                    resources.getString(R.string.string_tattoo),
                    UiHomeUtils.KEY_TATTOO
                )
            )
        )
    }

    /**
     * Wires every tap target. Twelve go through the UiHomeUtilsLibAnimKotlin helpers with an
     * OnCustomClickListener: eleven use the scale variant and only the travel tile uses the alpha
     * variant. The four settings rows use plain click listeners.
     */
    private fun onClickBottomBar() {
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.uiHomeImgSetting), object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // Toggles rather than only opens, so a second tap on the setting icon closes
                    // the drawer.
                    toggleRightDrawer()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.uiBottomBarImgGallery),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onViewAll()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.uiBottomBarImgCamera),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // Calls the listener directly without going through PermissionApp; the
                    // isCameraClick path is the only one that waits on the permission callback.
                    mOnListenerClickHome?.onCameraFilterClick()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.uiBottomBarImgVip),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.showVipPremium()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.uiBottomBarImgAds),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onTopApp()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(
            findViewById<ImageView>(R.id.uiSettingImgClose),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // Closes the drawer by passing its view, while backPressUiHome closes by
                    // GravityCompat.END; both target the same drawer only if this view is placed
                    // at the end edge.
                    findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.uiHomeLayoutRightSetting))
                }
            })

        //layout item travel background
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(findViewById<RelativeLayout>(R.id.uiHomeRelativeTravelBackground),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onTravelBackground()
                }
            })
        // The effect and blur tiles share their size rule in initView and differ only in the
        // listener call.
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.uiHomeLayoutEffectBackground),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onEffectBackground()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.uiHomeLayoutBlurBackground),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onBlurBackground()
                }
            })
        // The emoji, color and sky tiles are the three square 0.278-width tiles sized in initView.
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.uiHomeRelativeLayoutEmojiBackground),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onEmojiBackground()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.uiHomeRelativeLayoutColorBackground),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onColorBackground()
                }
            })
        UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewScaleNotOther(findViewById<RelativeLayout>(R.id.uiHomeRelativeLayoutSkyBackground),
            object :
                OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    mOnListenerClickHome?.onSkyPhoto()
                }
            })

        // Settings rows use setOnClickListener, so they skip the touch helpers used above and fire
        // on a standard click.
        findViewById<RelativeLayout>(R.id.uiSettingLayoutRateUs).setOnClickListener {
            mOnListenerClickHome?.onRate()
        }
        findViewById<RelativeLayout>(R.id.uiSettingLayoutPolicy).setOnClickListener {
            mOnListenerClickHome?.onPrivacy()
        }
        findViewById<RelativeLayout>(R.id.uiSettingLayoutFeedBack).setOnClickListener {
            mOnListenerClickHome?.onFeedback()
        }
        findViewById<RelativeLayout>(R.id.uiSettingLayoutRestore).setOnClickListener {
            mOnListenerClickHome?.restorePremium()
        }
    }

    /**
     * Always returns true, even when navController is null and nothing navigates.
     */
    override fun onSupportNavigateUp(): Boolean {
        navController?.navigateUp()
        return true
    }

    /**
     * Checks the same drawer view it then opens or closes, so repeated taps alternate: closed,
     * open, closed.
     */
    private fun toggleRightDrawer() {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(findViewById<View>(R.id.uiHomeLayoutRightSetting)))
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(findViewById<View>(R.id.uiHomeLayoutRightSetting))
        else
            findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(findViewById<View>(R.id.uiHomeLayoutRightSetting))
    }

    /**
     * Each null argument keeps that side's current margin, e.g. setMargin(topMargin = 16) changes
     * only the top. The cast throws ClassCastException if the view's layout params are not
     * MarginLayoutParams. Reassigning layoutParams makes the view request a new layout so the
     * margins take effect.
     */
    private fun View.setMargin(
        leftMargin: Int? = null,
        topMargin: Int? = null,
        rightMargin: Int? = null,
        bottomMargin: Int? = null
    ) {
        val params = layoutParams as ViewGroup.MarginLayoutParams
        params.setMargins(
            leftMargin
                ?: params.leftMargin,
            topMargin
                ?: params.topMargin,
            rightMargin
                ?: params.rightMargin,
            bottomMargin
                ?: params.bottomMargin
        )
        layoutParams = params
    }

    /**
     * The app image scales through 0.1 to 1.2 while dropping from 1000 px above into place over
     * 1100 ms. The text block is revealed 1200 ms after start, 100 ms after the image settles.
     */
    private fun startAnimationSplash() {
        ViewAnimator.animate(findViewById<ImageView>(R.id.uiSplashImgApp))
            .scale(0.1f, 0.3f, 0.5f, 0.8f, 1.2f)
            .translationY(-1000.toFloat(), 0f)
            .duration(1100).start();

        // Setting VISIBLE before starting the animator matters: the block then appears at zero
        // height and grows, instead of animating while hidden.
        Handler().postDelayed({
            findViewById<RelativeLayout>(R.id.uiSplashRelativeTextView).visibility =
                View.VISIBLE
            setHeightTextViewSplash()
        }, 1200)
    }

    /**
     * Grows the block from 0 to mHeightText over 800 ms. Each frame writes the height that
     * UiHomeUtils.getHeight derives from the animator and calls requestLayout; without that call
     * the new height would not be applied on screen.
     */
    private fun setHeightTextViewSplash() {
        // Detaching listeners from a previous animator keeps it from writing heights to the block
        // alongside the new one.
        mAnimator?.removeAllUpdateListeners()
        // The animator runs from dpToPx(0) to mHeightText, the measured height in pixels.
        mAnimator = ValueAnimator.ofFloat(
            UiHomeUtils().dpToPx(0f, this),
            mHeightText.toFloat()
        )
        // The !! calls hold because mAnimator was assigned just above and nothing else in this
        // class sets it to null.
        mAnimator!!.duration = 800
        mAnimator!!.addUpdateListener {
            findViewById<RelativeLayout>(R.id.uiSplashRelativeTextView).layoutParams.height =
                UiHomeUtils().getHeight(
                    mAnimator!!
                )
            findViewById<RelativeLayout>(R.id.uiSplashRelativeTextView).requestLayout()
        }
        mAnimator!!.start()
    }


     /**
      * Callers pass their real back action as onBackSuccess. It runs only when the end drawer is
      * closed, so one back press closes an open drawer and the next one goes back.
      */
     fun backPressUiHome(onBackSuccess: () -> Unit) {
        if (findViewById<DrawerLayout>(R.id.drawerLayout).isDrawerOpen(GravityCompat.END)) {
            findViewById<DrawerLayout>(R.id.drawerLayout).closeDrawer(GravityCompat.END)
        } else {
            onBackSuccess()
        }
    }


}
