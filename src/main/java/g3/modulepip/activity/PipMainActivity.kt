/*
 * Decodes both photos once, builds the blurred background, and keeps the editor choices in fields.
 * Every tab action updates a field, calls the matching pipListener hook and redraws through
 * render. render layers the background, framed foreground, sticker and text, then filters the
 * whole picture. Saving goes through onSave, showAdsSave and saveImage, so an override of
 * showAdsSave decides when saveImage runs.
 */
package g3.modulepip.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import g3.example.R
import g3.module.exposure.ui.EffectActivity
import g3.module.pichmanwithhuawei.util.UtilView
import g3.modulepip.listener.G3PIPListener

/**
 * Picture in picture: the background photo ("MPIP_PATH_INTENT_BACKGROUND") blurred full size, with
 * the foreground photo ("MPIP_PATH_INTENT_FOREGROUND") inside the chosen frame shape, then a filter,
 * a sticker and a text. The last filter is locked: tapping it calls onShowAdsFilter first.
 * Save calls showAdsSave; saveImage returns the written file's path as "MPIP_PATH_SUCCESS".
 */
open class PipMainActivity : EffectActivity() {
    private var pipListener: G3PIPListener? = null
    private lateinit var background: Bitmap
    private lateinit var foreground: Bitmap
    private var frame = 0
    private var filter = 0
    private var filterUnlocked = false
    /**
     * -1 means no sticker; otherwise an index into STICKERS.
     */
    private var sticker = -1
    private var text = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor(R.layout.pip_activity_main)
        val back = decode(intent.getStringExtra("MPIP_PATH_INTENT_BACKGROUND")) ?: return finish()
        // Without a readable foreground, the background photo is framed instead.
        foreground = decode(intent.getStringExtra("MPIP_PATH_INTENT_FOREGROUND")) ?: back
        // A cheap blur: shrink to a twelfth, then scale back up with filtering, so 1200x900
        // becomes 100x75 and back; maxOf(1, ...) keeps tiny photos at least 1 pixel wide and high.
        val small = fit(back, maxOf(1, back.width / 12), maxOf(1, back.height / 12))
        background = Bitmap.createScaledBitmap(small, back.width, back.height, true)
        findViewById<View>(R.id.effectTextAdd).setOnClickListener {
            text = findViewById<EditText>(R.id.effectText).text.toString()
            pipListener?.onAddText()
            render()
        }
        tabs(intArrayOf(R.string.string_pip, R.string.sky_tab_filter, R.string.string_sticker, R.string.string_text)) {
            pipListener?.onClickTab()
            openTab(it)
        }
        render()
    }

    fun setG3PIPListener(listener: G3PIPListener) {
        pipListener = listener
    }

    open fun onShowAdsFilter() {}

    /**
     * An override that never calls saveImage writes nothing and sets no result.
     */
    open fun showAdsSave() {
        saveImage()
    }

    override fun onSave() = showAdsSave()

    fun saveImage() = done(Intent().putExtra("MPIP_PATH_SUCCESS", write("pip.png")))

    /**
     * Only the last filter can be locked; once filterUnlocked is set, it stays set for the life of
     * the screen.
     */
    private fun filterLabel(i: Int) = if (i == FILTERS.size - 1 && !filterUnlocked) UtilView.LOCK else FILTERS[i].first

    private fun openTab(tab: Int) {
        findViewById<View>(R.id.effectTextPanel).visibility = if (tab == 3) View.VISIBLE else View.GONE
        when (tab) {
            0 -> items(FRAMES.map { getDrawable(it)!! }, emptyList()) {
                frame = it
                pipListener?.onClickItemPIP()
                render()
            }
            1 -> items(FILTERS.map { ColorDrawable(Color.DKGRAY) }, FILTERS.indices.map(::filterLabel)) {
                pipListener?.onClickItemFilter()
                // The first tap on the locked filter calls the hook, unlocks at once, relabels the
                // item and still applies the filter on the same tap.
                if (it == FILTERS.size - 1 && !filterUnlocked) {
                    onShowAdsFilter()
                    filterUnlocked = true
                    item(it).text = filterLabel(it)
                }
                filter = it
                render()
            }
            2 -> items(STICKERS.map { getDrawable(it)!! }, emptyList()) {
                sticker = it
                pipListener?.onAddSticker()
                render()
            }
            else -> items(emptyList(), emptyList()) {}
        }
    }

    private fun render() {
        val w = background.width
        val h = background.height
        // The frame is a centred square three fifths of the shorter side: 1200x900 gives size 540
        // at left 330, top 180.
        val size = minOf(w, h) * 3 / 5
        val left = (w - size) / 2
        val top = (h - size) / 2
        val inside = draw(size, size) {
            getDrawable(FRAMES[frame])!!.apply { setBounds(0, 0, size, size) }.draw(it)
            // SRC_IN keeps the foreground only inside the frame drawable's opaque shape.
            it.drawBitmap(fit(foreground, size, size), 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        }
        val picture = draw(w, h) {
            it.drawBitmap(background, 0f, 0f, null)
            it.drawBitmap(inside, left.toFloat(), top.toFloat(), null)
            // The sticker fills a size/3 square 4 px in from the top-right corner: with w 1200 and
            // size 540, that is 1016,4 to 1196,184.
            if (sticker >= 0) getDrawable(STICKERS[sticker])!!.apply { setBounds(w - size / 3 - 4, 4, w - 4, size / 3 + 4) }.draw(it)
            // Text is centred with its baseline a twentieth of the height above the bottom, at a
            // twelfth of the height: 855 and 75 for h = 900.
            if (text.isNotEmpty()) it.drawText(text, w / 2f, h - h / 20f, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                textSize = h / 12f
                textAlign = Paint.Align.CENTER
                setShadowLayer(4f, 0f, 0f, Color.BLACK)
            })
        }
        // The filter runs on the finished picture, so it also tints the sticker and text.
        show(filtered(picture, FILTERS[filter].second))
    }

    companion object {
        private val FRAMES = intArrayOf(R.drawable.pip_frame_circle, R.drawable.pip_frame_square, R.drawable.pip_frame_diamond, R.drawable.pip_frame_triangle)
        private val STICKERS = intArrayOf(R.drawable.pip_sticker_1, R.drawable.pip_sticker_2, R.drawable.pip_sticker_3)
    }
}
