/*
 * Activity that decodes the photo, cuts the person out once, and then rebuilds result on every
 * item tap by painting a background and drawing the cut-out over it. openCate is the single entry
 * point for showing a category. It asks for a video when the category is locked, redraws the tab
 * row and the item strip, and clicks the first item so that result is always set before edit or
 * save can use it.
 */
package g3.module.backgroundchanger.reskin

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.example.components.blur.BlurBitmap
import g3.module.backgroundchanger.callback.IBGChangeVideoCallBack
import g3.module.backgroundchanger.enumcate.BGChangeTypeCate
import g3.module.pichmanwithhuawei.util.UtilView

/**
 * Keeps the person of the photo at "PATH" and replaces the background with the chosen item: a
 * colour, an emoji pattern or the photo itself blurred. It opens on the category given as the
 * BGChangeTypeCate ordinal "BGCHANGE_CATE_WILL_SHOW"; that one and the colours are free, the other
 * categories open through the video callback. Edit and save return "BGCHANGE_PATH_SHARE" with
 * "BGCHANGE_TYPE_CLICK".
 */
open class BGChangeActivityV2 : AppCompatActivity() {
    private var adsContainer: LinearLayout? = null
    private var adsLoading: View? = null
    private var adsSmall: LinearLayout? = null
    private var videoCallBack: IBGChangeVideoCallBack? = null
    private lateinit var photo: Bitmap
    private var cutOut: Bitmap? = null
    private lateinit var result: Bitmap
    private val unlocked = HashSet<BGChangeTypeCate>()
    private val tabs = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.effect_editor)
        val ads = findViewById<LinearLayout>(R.id.layoutAds)
        // Ad views are attached only if setLayoutAds or setLayoutAdsNativeSmall ran before this
        // point, for example from a subclass before super.onCreate; later calls attach nothing.
        adsContainer?.let { container ->
            adsLoading?.let { container.addView(it) }
            ads.addView(container)
        }
        adsSmall?.let { ads.addView(it) }
        // This runs before any category opens, so a subclass's video callback is in place for the
        // first tap on a locked category.
        setCallBackWatchAds()
        // A missing path, or one that cannot be decoded, ends the screen at once.
        photo = UtilView.decode(intent.getStringExtra("PATH")) ?: return finish()
        // If the cut-out is null, compose draws the whole photo over the background.
        cutOut = UtilView.person(this, photo)
        findViewById<View>(R.id.effectBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.effectEdit).visibility = View.VISIBLE
        findViewById<View>(R.id.effectEdit).setOnClickListener { finishWith("BGCHANGE_TYPE_CLICK_EDITOR") }
        findViewById<View>(R.id.effectSave).setOnClickListener { finishWith("BGCHANGE_TYPE_CLICK_SAVE") }
        val cates = BGChangeTypeCate.values()
        // An out-of-range ordinal, such as 7 or -1, falls back to TYPE_COLOR.
        val shown = cates.getOrElse(intent.getIntExtra("BGCHANGE_CATE_WILL_SHOW", 0)) { cates[0] }
        unlocked += cates[0]
        unlocked += shown
        val tabRow = findViewById<LinearLayout>(R.id.effectTabs)
        // There is one tab per enum constant, in declaration order. openCate maps tab i back to
        // values()[i] and NAMES[i], so NAMES must keep the same order.
        for (cate in cates) tabs += UtilView.addTab(tabRow) { openCate(cate) }
        openCate(shown)
    }

    fun setLayoutAds(adsContainer: LinearLayout, loadingView: View) {
        this.adsContainer = adsContainer
        adsLoading = loadingView
    }

    fun setLayoutAdsNativeSmall(adsContainer: LinearLayout) {
        adsSmall = adsContainer
    }

    /** Subclasses set the video callback here; without one, locked categories open directly. */
    open fun setCallBackWatchAds() {}

    fun setCallBackWatchVideo(callback: IBGChangeVideoCallBack) {
        videoCallBack = callback
    }

    private fun openCate(cate: BGChangeTypeCate) {
        if (cate !in unlocked) {
            // Unlocks are kept only in this set, so they last only while the activity lives.
            val unlock = {
                unlocked += cate
                openCate(cate)
            }
            val callBack = videoCallBack
            // With a callback set, the category opens only when the callback calls unlock; without
            // one, it opens at once.
            if (callBack != null) callBack.onWatchVideoCateClick(unlock) else unlock()
            return
        }
        for ((i, tab) in tabs.withIndex()) {
            val c = BGChangeTypeCate.values()[i]
            tab.text = getString(NAMES[i]) + if (c in unlocked) "" else " " + UtilView.LOCK
            tab.setBackgroundColor(if (c == cate) getColor(R.color.effect_button) else Color.TRANSPARENT)
        }
        val items = findViewById<LinearLayout>(R.id.effectItems)
        items.removeAllViews()
        when (cate) {
            BGChangeTypeCate.TYPE_COLOR -> for (color in COLORS) {
                UtilView.addItem(items, ColorDrawable(color), "") { compose { it.drawColor(color) } }
            }
            BGChangeTypeCate.TYPE_EMOJI -> for (emoji in EMOJIS) {
                UtilView.addItem(items, getDrawable(emoji)!!, "") { compose { canvas -> pattern(canvas, emoji) } }
            }
            BGChangeTypeCate.TYPE_BLUR -> for (radius in RADII) {
                UtilView.addItem(items, ColorDrawable(Color.GRAY), radius.toString()) {
                    // The blur is recomputed on every tap; a null from blurBitmap leaves the
                    // background transparent.
                    compose { canvas -> BlurBitmap.blurBitmap(photo, 1.0f, radius)?.let { canvas.drawBitmap(it, 0f, 0f, null) } }
                }
            }
        }
        // Every category's item list is non-empty, so child 0 always exists, and clicking it sets
        // result.
        items.getChildAt(0).performClick()
    }

    /** The emoji tiled over a light background, about six to a row. */
    private fun pattern(canvas: Canvas, emoji: Int) {
        // For a 1200-pixel-wide photo, the tile is 200 px and the emoji 150 px, inset 25 px on
        // each side for an even margin. The 8 px floor applies to photos narrower than 48 px.
        val size = maxOf(8, photo.width / 6)
        val tile = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val emojiBitmap = BitmapFactory.decodeResource(resources, emoji)
        Canvas(tile).drawBitmap(Bitmap.createScaledBitmap(emojiBitmap, size * 3 / 4, size * 3 / 4, true), size / 8f, size / 8f, null)
        // The fill goes down first so that it shows through the tile's transparent margins.
        canvas.drawColor(0xFFFFF8E1.toInt())
        canvas.drawPaint(Paint().apply { shader = BitmapShader(tile, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT) })
    }

    private fun compose(background: (Canvas) -> Unit) {
        // A fresh bitmap the size of the photo is made on every tap, so a new result is never
        // drawn over the previous one.
        result = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        background(canvas)
        canvas.drawBitmap(cutOut ?: photo, 0f, 0f, null)
        findViewById<ImageView>(R.id.effectImage).setImageBitmap(result)
    }

    private fun finishWith(typeClick: String) {
        val uri = UtilView.save(this, result, "background_changer.png")
        // Both extras are set on every finish; the path is taken from the uri of the saved PNG.
        setResult(RESULT_OK, Intent().putExtra("BGCHANGE_PATH_SHARE", uri.path).putExtra("BGCHANGE_TYPE_CLICK", typeClick))
        finish()
    }

    companion object {
        private val NAMES = intArrayOf(R.string.string_color, R.string.string_emoji, R.string.string_blur)
        private val COLORS = intArrayOf(Color.WHITE, 0xFF1E88E5.toInt(), 0xFFE53935.toInt(), 0xFF43A047.toInt(), Color.BLACK)
        private val EMOJIS = intArrayOf(R.drawable.bgchanger_emoji_1, R.drawable.bgchanger_emoji_2, R.drawable.bgchanger_emoji_3)
        private val RADII = intArrayOf(5, 10, 20)
    }
}
