/*
 * Renders the whole picture afresh from the photo and the per-tab choice array after every pick or
 * text change: the filter on the photo, the gradient sky through the mask, the overlay blend, then
 * the element, sticker and text on top. openTab rebuilds the item strip for a tab and tells the
 * listener. onItem tells the listener, then applies the pick at once or, for a locked item, parks
 * it in pending until unlock runs it. Saving writes the current result, and showAdsSave is the
 * hook subclasses override to put an ad before saveFile.
 */
package g3.module.muduleskyhuawei.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.module.muduleskyhuawei.SkyAppClickListener
import g3.module.pichmanwithhuawei.util.UtilView
import segmentation.Segmentation

/**
 * Sky editor for the photo at "KEY_DATA": the sky (found by the segmentation stand-in) is replaced
 * by the chosen gradient, then a filter, an overlay blend, an element, a text and a sticker are
 * applied. The last item of the sky, filter, overlay and element tabs is locked until the
 * listener's video unlocks its tab. Save returns the written image's Uri as the result's data.
 */
open class SkyAppActivity : AppCompatActivity() {
    private var listener: SkyAppClickListener? = null
    private lateinit var photo: Bitmap
    private var skyMask: Bitmap? = null
    private lateinit var result: Bitmap
    /**
     * Chosen item per tab, indexed by the TAB_ constants. -1 means none; filter and overlay start
     * at 0, whose entries change nothing.
     */
    private val choice = intArrayOf(-1, 0, 0, -1, 0, -1)
    private var text = ""
    private var tab = TAB_SKY
    /**
     * Tabs whose locked last item has been opened, kept for the life of the activity.
     */
    private val unlocked = HashSet<Int>()
    /**
     * The pick waiting for a video; unlock runs it and clears it.
     */
    private var pending: (() -> Unit)? = null
    private val tabs = ArrayList<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.sky_activity)
        findViewById<View>(R.id.effectBack).setOnClickListener { onBackPressed() }
        photo = UtilView.decode(intent.extras?.getString("KEY_DATA")) ?: return finish()
        // Null when no sky is found; the sky choice then changes nothing in render, and a message
        // says so.
        skyMask = Segmentation.skyMask(photo)
        if (skyMask == null) Toast.makeText(this, R.string.message_no_sky, Toast.LENGTH_LONG).show()
        findViewById<View>(R.id.effectSave).setOnClickListener {
            listener?.onSaveSkyAppClick()
            // The listener is told first; showAdsSave then saves, directly unless a subclass
            // overrides it.
            showAdsSave()
        }
        findViewById<View>(R.id.effectTextAdd).setOnClickListener {
            // The text is read only when the add button is tapped; an empty string removes it from
            // the picture.
            text = findViewById<EditText>(R.id.effectText).text.toString()
            render()
        }
        val tabRow = findViewById<LinearLayout>(R.id.effectTabs)
        for (t in NAMES.indices) {
            // tabs fills in NAMES order, so a view's index equals its tab number, which openTab
            // relies on for highlighting.
            tabs += UtilView.addTab(tabRow) { openTab(t) }
            tabs[t].setText(NAMES[t])
        }
        // Builds the sky strip before the first render.
        openTab(TAB_SKY)
        render()
    }

    fun setOnSkyClick(listener: SkyAppClickListener) {
        this.listener = listener
    }

    /** Shows "Save" when true, "Done" when the result goes on to another screen. */
    fun checkButtonSave(show: Boolean) {
        findViewById<TextView>(R.id.effectSave).setText(if (show) R.string.button_save else R.string.button_done)
    }

    open fun showAdsSave() {
        saveFile()
    }

    fun saveFile() {
        // UtilView.save writes the current result, and the Uri it returns becomes the result data.
        setResult(RESULT_OK, Intent().setData(UtilView.save(this, result, "sky.png")))
        finish()
    }

    fun unLockerAdsSky() = unlock(TAB_SKY)
    fun unLockerAdsFilter() = unlock(TAB_FILTER)
    fun unLockerAdsOverlay() = unlock(TAB_OVERLAY)
    fun unLockerAdsElement() = unlock(TAB_ELEMENT)

    private fun unlock(t: Int) {
        unlocked += t
        val items = findViewById<LinearLayout>(R.id.effectItems)
        // Labels are refreshed only when the unlocked tab is on screen; otherwise openTab builds
        // fresh labels from unlocked later.
        if (tab == t) for (i in 0 until items.childCount) (items.getChildAt(i) as TextView).text = label(t, i)
        pending?.invoke()
        pending = null
    }

    /**
     * Only the last item of the sky, filter, overlay and element tabs locks. COUNTS gives the sky
     * tab 4 items, so index 3 locks; the element tab has 3, so index 2 locks. Text and sticker
     * never lock.
     */
    private fun locked(t: Int, i: Int) = t <= TAB_ELEMENT && i == COUNTS[t] - 1 && t !in unlocked

    /**
     * Filters show their names; other unlocked items get an empty label.
     */
    private fun label(t: Int, i: Int) = if (locked(t, i)) UtilView.LOCK else if (t == TAB_FILTER) FILTER_NAMES[i] else ""

    private fun openTab(t: Int) {
        tab = t
        listener?.apply {
            when (t) {
                TAB_SKY -> onSkyAppClick()
                TAB_FILTER -> onFilterSkyAppClick()
                TAB_OVERLAY -> onOverlaySkyAppClick()
                TAB_ELEMENT -> onElementSkyAppClick()
                TAB_TEXT -> onTextSkyAppClick()
                else -> onStickerSkyClick()
            }
        }
        for ((i, view) in tabs.withIndex()) view.setBackgroundColor(if (i == t) getColor(R.color.effect_button) else Color.TRANSPARENT)
        findViewById<View>(R.id.effectTextPanel).visibility = if (t == TAB_TEXT) View.VISIBLE else View.GONE
        val items = findViewById<LinearLayout>(R.id.effectItems)
        items.removeAllViews()
        // The text tab gets no items, only the text panel.
        val looks: List<Drawable> = when (t) {
            TAB_SKY -> SKIES.map { GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, it) }
            TAB_FILTER -> FILTERS.indices.map { ColorDrawable(Color.GRAY) }
            TAB_OVERLAY -> OVERLAYS.map { ColorDrawable(it.first) }
            TAB_ELEMENT -> ELEMENTS.map { getDrawable(it)!! }
            TAB_STICKER -> STICKERS.map { getDrawable(it)!! }
            else -> emptyList()
        }
        // childCount is read before each add, so it equals the index of the item being added.
        for (look in looks) UtilView.addItem(items, look, label(t, items.childCount)) { onItem(t, it) }
    }

    /**
     * The listener hears every sky, filter, overlay or element tap, locked or not; sticker taps
     * don't reach it.
     */
    private fun onItem(t: Int, position: Int) {
        val cate = CATES[t]
        listener?.apply {
            when (t) {
                TAB_SKY -> onItemAdapterSkyAppClick(position, cate)
                TAB_FILTER -> onItemAdapterFilterAppClick(position, cate)
                TAB_OVERLAY -> onItemAdapterOverlayAppClick(position, cate)
                TAB_ELEMENT -> onItemAdapterElementAppClick(position, cate)
            }
        }
        val pick = {
            choice[t] = position
            render()
        }
        val l = listener
        if (!locked(t, position)) {
            pick()
        } else if (l == null) {
            unlocked += t
            pick()
        } else {
            // Stored before the ad call, so a listener that answers at once with unLockerAds still
            // finds the pick waiting.
            pending = pick
            // The else branch covers elements; stickers never lock, so they never get here.
            when (t) {
                TAB_SKY -> l.onShowAdsAppSky()
                TAB_FILTER -> l.onShowAdsFilterAppSky()
                TAB_OVERLAY -> l.onShowAdsOverlayAppSky()
                else -> l.onShowAdsElementAppSky()
            }
        }
    }

    private fun render() {
        val w = photo.width
        val h = photo.height
        // A new bitmap every time; result is what saving writes.
        result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // FILTERS entry 0 is null, which leaves the paint with no color filter.
        val filter = Paint().apply { colorFilter = FILTERS[choice[TAB_FILTER]]?.let { ColorMatrixColorFilter(it) } }
        canvas.drawBitmap(photo, 0f, 0f, filter)
        val mask = skyMask
        if (choice[TAB_SKY] >= 0 && mask != null) {
            val sky = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val skyCanvas = Canvas(sky)
            // The mask goes down first; SRC_IN then keeps the gradient only where the mask has
            // alpha, scaled by that alpha.
            skyCanvas.drawBitmap(mask, 0f, 0f, null)
            val colors = SKIES[choice[TAB_SKY]]
            skyCanvas.drawPaint(Paint().apply {
                // A vertical gradient from colors[0] at the top to colors[1] at the bottom edge,
                // held constant past the ends.
                shader = LinearGradient(0f, 0f, 0f, h.toFloat(), colors[0], colors[1], Shader.TileMode.CLAMP)
                xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
            })
            // Drawn with the filter paint, so the new sky gets the same filter as the photo.
            canvas.drawBitmap(sky, 0f, 0f, filter)
        }
        // Overlay 0 has a null mode and draws nothing. The others blend their color over the whole
        // photo and sky, before the element, sticker and text go on.
        OVERLAYS[choice[TAB_OVERLAY]].second?.let { mode ->
            canvas.drawPaint(Paint().apply {
                color = OVERLAYS[choice[TAB_OVERLAY]].first
                xfermode = PorterDuffXfermode(mode)
            })
        }
        // Element and sticker take a quarter of the shorter side. For 800x600 the size is 150, the
        // element sits at left 800 - 187 = 613 and top 37, leaving 37 pixels to the right edge,
        // and the sticker is centered at 325, 225.
        val size = minOf(w, h) / 4
        if (choice[TAB_ELEMENT] >= 0) place(canvas, ELEMENTS[choice[TAB_ELEMENT]], w - size * 5 / 4, size / 4, size)
        if (choice[TAB_STICKER] >= 0) place(canvas, STICKERS[choice[TAB_STICKER]], (w - size) / 2, (h - size) / 2, size)
        if (text.isNotEmpty()) {
            val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                // The text is a twelfth of the height, with its baseline centered at eleven
                // twelfths down; a 600-pixel-high picture gives size 50 at y 550.
                textSize = h / 12f
                textAlign = Paint.Align.CENTER
                setShadowLayer(4f, 0f, 0f, Color.BLACK)
            }
            canvas.drawText(text, w / 2f, h * 11 / 12f, paint)
        }
        findViewById<ImageView>(R.id.effectImage).setImageBitmap(result)
    }

    private fun place(canvas: Canvas, drawable: Int, left: Int, top: Int, size: Int) {
        // Bounds are set before draw, since a drawable's default bounds are empty.
        getDrawable(drawable)!!.apply { setBounds(left, top, left + size, top + size) }.draw(canvas)
    }

    companion object {
        private const val TAB_SKY = 0
        private const val TAB_FILTER = 1
        private const val TAB_OVERLAY = 2
        private const val TAB_ELEMENT = 3
        private const val TAB_TEXT = 4
        private const val TAB_STICKER = 5
        private val CATES = arrayOf("sky", "filter", "overlay", "element", "text", "sticker")
        private val NAMES = intArrayOf(
            R.string.txt_features_sky, R.string.sky_tab_filter, R.string.sky_tab_overlay,
            R.string.sky_tab_element, R.string.string_text, R.string.string_sticker
        )
        private val SKIES = arrayOf(
            intArrayOf(0xFF1565C0.toInt(), 0xFF90CAF9.toInt()),
            intArrayOf(0xFFFF7043.toInt(), 0xFFFFD54F.toInt()),
            intArrayOf(0xFF0D1B3E.toInt(), 0xFF3949AB.toInt()),
            intArrayOf(0xFFAD1457.toInt(), 0xFFF8BBD0.toInt())
        )
        private val FILTER_NAMES = arrayOf("-", "B/W", "Sepia", "Warm", "Cool")
        private val FILTERS = arrayOf(
            null,
            ColorMatrix().apply { setSaturation(0f) },
            ColorMatrix(floatArrayOf(
                .393f, .769f, .189f, 0f, 0f, .349f, .686f, .168f, 0f, 0f,
                .272f, .534f, .131f, 0f, 0f, 0f, 0f, 0f, 1f, 0f
            )),
            ColorMatrix().apply { setScale(1.15f, 1f, .85f, 1f) },
            ColorMatrix().apply { setScale(.85f, 1f, 1.15f, 1f) }
        )
        private val OVERLAYS = arrayOf(
            Pair(Color.TRANSPARENT, null),
            Pair(0x80FF9800.toInt(), PorterDuff.Mode.SCREEN),
            Pair(0xFFB39DDB.toInt(), PorterDuff.Mode.MULTIPLY),
            Pair(0x8000BCD4.toInt(), PorterDuff.Mode.OVERLAY)
        )
        private val ELEMENTS = intArrayOf(R.drawable.sky_element_1, R.drawable.sky_element_2, R.drawable.sky_element_3)
        private val STICKERS = intArrayOf(R.drawable.sky_sticker_1, R.drawable.sky_sticker_2, R.drawable.sky_sticker_3)
        /**
         * Item counts per tab, used by locked; the text tab has 0 items.
         */
        private val COUNTS = intArrayOf(SKIES.size, FILTERS.size, OVERLAYS.size, ELEMENTS.size, 0, STICKERS.size)

        /**
         * Reads the saved image's Uri from this screen's result Intent; a null Intent gives null.
         */
        @JvmStatic
        fun getUri(data: Intent?): Uri? = data?.data
    }
}
