/*
 * Decodes the photo from the intent, asks for a person mask, sizes the stage to fit the screen and
 * then builds one of two modes chosen by KEY_TAB. The photo layer shows the colour image in spiral
 * mode and a grey copy in splash mode, and a cut layer always shows the photo's colours through
 * the mask. Spiral mode fills the item row with spirals through CallApiUtils; splash mode paints
 * into the mask on touch. Save draws the whole stage at the photo's own size.
 */
package lib.editoremoji

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import g3.example.components.blur.BlurBitmap
import lib.mylibutils.UtilLibKotlin
import lib.mylibutils.UtilLibSharePrefKotlin
import segmentation.Segmentation
import java.io.File

/**
 * Spiral (neon shapes behind and in front of the person) and colour splash (the photo in grey,
 * its colour kept in the person and where the user touches), with a background and a text tool.
 * Save stores the image's path under "PUT_EXTRA_SAVE_SUCCESS" and returns RESULT_OK.
 */
class SpiralEditorActivity : AppCompatActivity() {
    companion object {
        const val KEY_PATH_FILE_EMOJI_EDITOR = "KEY_PATH_FILE_EMOJI_EDITOR"
        const val KEY_TAB = "KEY_TAB"
        const val TAB_SPIRAL = 0
        const val TAB_COLOR_SPLASH = 1
        const val TAB_BACKGROUND = 2
        /**
         * Lives in the companion, so every instance shares it; the tab methods set it.
         */
        var currentTab = TAB_SPIRAL
    }

    val OPACITY_DEFAULT = 100
    var callApiUtils: CallApiUtils? = null
    private var mode = TAB_SPIRAL
    /**
     * The background image handed in through setBitmapCurrent; blurImage does nothing while it is
     * null.
     */
    private var bitmapCurrent: Bitmap? = null
    private lateinit var photo: Bitmap
    /**
     * White where the photo keeps its colour; showCut uses only its alpha.
     */
    private lateinit var mask: Bitmap
    private val stage by lazy { findViewById<FrameLayout>(R.id.spiralStage) }
    private val layerBg by lazy { findViewById<ImageView>(R.id.layerBg) }
    private val textEdit by lazy { findViewById<EditText>(R.id.spiralTextEdit) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spiral_activity_editor)
        val path = intent.getStringExtra(KEY_PATH_FILE_EMOJI_EDITOR)
        // A file that cannot be decoded closes the screen before anything else is built.
        photo = BitmapFactory.decodeFile(path) ?: return finish()
        mode = intent.getIntExtra(KEY_TAB, TAB_SPIRAL)
        val person = Segmentation.personMask(photo)
        // A mutable copy, because splash touches draw into it; when no person is found, it starts
        // fully transparent, so no colour shows until the user touches.
        mask = person?.copy(Bitmap.Config.ARGB_8888, true)
            ?: Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val metrics = resources.displayMetrics
        // Fits the full width and 60% of the height. On a 1080x2000 screen, a 2000x1500 photo gets
        // min(0.54, 0.8) = 0.54, which makes a 1080x810 stage.
        val scale = minOf(metrics.widthPixels.toFloat() / photo.width, metrics.heightPixels * 0.6f / photo.height)
        val w = (photo.width * scale).toInt()
        val h = (photo.height * scale).toInt()
        stage.layoutParams = FrameLayout.LayoutParams(w, h, Gravity.CENTER)
        findViewById<ImageView>(R.id.spiralPhoto).setImageBitmap(if (mode == TAB_SPIRAL) photo else grey())
        showCut()

        val items = findViewById<LinearLayout>(R.id.spiralItems)
        if (mode == TAB_SPIRAL) {
            val api = CallApiUtils(this, w, h)
            callApiUtils = api
            val size = (56 * metrics.density).toInt()
            val none = TextView(this).apply { setText(R.string.button_none); setTextColor(Color.WHITE); gravity = Gravity.CENTER }
            // Item 0 is "none", so item i shows spiral i - 1.
            val views = listOf<View>(none) + api.spirals.map { ImageView(this).apply { setImageResource(it) } }
            views.forEachIndexed { i, view ->
                items.addView(view, size, size)
                view.setOnClickListener {
                    if (i == 0) api.noneSpiral() else api.showSpiral(i - 1)
                    // The tapped item stays opaque and the others dim to half.
                    views.forEach { it.alpha = if (it == view) 1f else 0.5f }
                }
            }
            // With no person mask a dialog shows; otherwise the first spiral is picked as if
            // tapped.
            if (person == null) DiaLogCheckSpiral().show(supportFragmentManager, "DiaLogCheckSpiral")
            else views[1].performClick()
        } else {
            items.addView(TextView(this).apply { setText(R.string.spiral_splash_hint); setTextColor(Color.WHITE) })
            // Maps the touch from stage to photo pixels and paints a white disc a twelfth of the
            // photo width in radius, on every event of the gesture. With a 540-wide stage and a
            // 1080-wide photo, x 270 becomes 540 and the radius is 90.
            stage.setOnTouchListener { v, e ->
                Canvas(mask).drawCircle(e.x * photo.width / v.width, e.y * photo.height / v.height, photo.width / 12f, Paint().apply { color = Color.WHITE })
                // Rebuilds the cut so that the painted area takes its colour at once.
                showCut()
                true
            }
        }

        // Each change blurs bitmapCurrent afresh, so the blur does not build up.
        findViewById<SeekBar>(R.id.seekBarBlur).onChange { blurImage() }
        findViewById<SeekBar>(R.id.spiralOpacity).onChange { changeOpacity(it) }
        // Sets the starting alpha and moves the slider to match.
        changeOpacity(OPACITY_DEFAULT)
        val closeText: () -> Unit = CloseViewTextAction(this)
        findViewById<View>(R.id.spiralTextClose).setOnClickListener { closeText() }
        // Any editor action closes the text panel and is consumed.
        textEdit.setOnEditorActionListener { _, _, _ -> closeText(); true }
        findViewById<View>(R.id.spiralTabText).setOnClickListener { showPanel(R.id.spiralTextPanel, R.id.spiralTabText); textEdit.requestFocus() }
        findViewById<View>(R.id.spiralTabEffect).setOnClickListener { clickTabEffect() }
        findViewById<View>(R.id.spiralTabBackground).setOnClickListener { clickTabBackground() }
        findViewById<View>(R.id.spiralPick).setOnClickListener {
            // Uses request code 1; onActivityResult takes the first returned path of any OK
            // result.
            startActivityForResult(Intent(this, DirectPickImageActivity::class.java).putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO"), 1)
        }
        findViewById<View>(R.id.spiralBack).setOnClickListener { finish() }
        findViewById<View>(R.id.spiralSave).setOnClickListener { save() }
        clickTabEffect()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val path = data?.getStringArrayListExtra("KEY_GET_IMAGE")?.firstOrNull()
        if (resultCode == RESULT_OK && path != null) {
            // Cropped and sized to the photo's pixels, so the background lines up with the photo
            // layers.
            Glide.with(this).asBitmap().load(File(path)).centerCrop().override(photo.width, photo.height)
                .into(BackgroundBitmapTarget(this))
        }
    }

    fun setBitmapCurrent(bitmap: Bitmap) {
        bitmapCurrent = bitmap
    }

    fun blurImage() {
        bitmapCurrent?.let {
            layerBg.setImageBitmap(BlurBitmap.blurBitmap(it, 1f, findViewById<SeekBar>(R.id.seekBarBlur).progress))
        }
    }

    fun changeOpacity(opacity: Int) {
        // Maps percent to 0..255: 100 gives 255 and 50 gives 127.
        layerBg.imageAlpha = opacity * 255 / 100
        findViewById<SeekBar>(R.id.spiralOpacity).progress = opacity
    }

    fun clickTabBackground() {
        currentTab = TAB_BACKGROUND
        showPanel(R.id.spiralBgPanel, R.id.spiralTabBackground)
    }

    fun clickTabEffect() {
        // The effect tab reports the editor's own mode, spiral or splash.
        currentTab = mode
        showPanel(R.id.spiralEffectPanel, R.id.spiralTabEffect)
    }

    /**
     * Copies the typed text onto the stage, hides the keyboard and returns to the effect panel.
     */
    internal fun closeViewTextOn() {
        findViewById<TextView>(R.id.spiralText).text = textEdit.text
        (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(textEdit.windowToken, 0)
        clickTabEffect()
    }

    private fun showPanel(panel: Int, tab: Int) {
        // Shows only the matching panel and dims every tab except the given one.
        for ((p, t) in listOf(R.id.spiralEffectPanel to R.id.spiralTabEffect, R.id.spiralBgPanel to R.id.spiralTabBackground,
                R.id.spiralTextPanel to R.id.spiralTabText)) {
            findViewById<View>(p).visibility = if (p == panel) View.VISIBLE else View.GONE
            findViewById<View>(t).alpha = if (t == tab) 1f else 0.5f
        }
    }

    private fun grey(): Bitmap {
        val grey = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) }) }
        Canvas(grey).drawBitmap(photo, 0f, 0f, paint)
        return grey
    }

    /** The photo's own pixels where the mask is set, over the layers below. */
    private fun showCut() {
        val cut = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(cut)
        canvas.drawBitmap(mask, 0f, 0f, null)
        // SRC_IN keeps each photo pixel only as far as the mask pixel under it is opaque: alpha
        // 255 shows it fully and alpha 0 not at all.
        canvas.drawBitmap(photo, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        findViewById<ImageView>(R.id.spiralCut).setImageBitmap(cut)
    }

    private fun save() {
        val out = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // Scales the stage to photo pixels, so every stage layer is drawn at full size; a
        // 1080-wide stage over a 2000-wide photo scales by about 1.85.
        canvas.scale(photo.width.toFloat() / stage.width, photo.height.toFloat() / stage.height)
        stage.draw(canvas)
        // A failed write leaves the screen open with nothing returned.
        val path = UtilLibKotlin.saveToInternalStorage(this, out, "spiral_editor.jpg", true) ?: return
        // The path goes through shared preferences, not the result intent, which carries only
        // RESULT_OK.
        UtilLibSharePrefKotlin.putString("PUT_EXTRA_SAVE_SUCCESS", path)
        setResult(RESULT_OK)
        finish()
    }

    /**
     * Fires for code changes and user changes alike, so setting progress runs the action too.
     */
    private fun SeekBar.onChange(action: (Int) -> Unit) = setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = action(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    })
}
