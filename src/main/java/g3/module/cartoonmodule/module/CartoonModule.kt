package g3.module.cartoonmodule.module

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.SeekBar
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.devs.sketchimage.adapter.SketchAdapter
import com.devs.sketchimage.data.entities.DataSketch
import g3.example.components.blur.BlurBitmap
import g3.module.cartoonmodule.CartoonActivity
import g3.module.uihome.utils.PermissionApp
import lib.mylibutils.UtilLibKotlin
import kotlin.math.abs
import kotlin.math.max

/**
 * The cartoon screen: a mode turns the photo of KEY_CARTOON_INTENT into edge lines over
 * posterised colours (on [loadingThread]); a style recolours that cartoon by the ratio bar and lies
 * over it at the alpha bar's opacity. Pressing the photo shows the original.
 */
class CartoonModule(private val activity: Activity) {
    var permissionApp: PermissionApp? = PermissionApp { saveImage() }
    var loadingThread: Thread? = null

    private lateinit var imgInput: ImageView
    private lateinit var imgCustomMix: ImageView
    private lateinit var sbRatio: SeekBar
    private lateinit var progress: View
    private var photo: Bitmap? = null
    private var cartoon: Bitmap? = null
    private var style = -1

    fun viewConfig(
        rootLayout: ViewGroup, imgClose: ImageView, imgSave: ImageView, frmPhoto: FrameLayout,
        imgOrigin: ImageView, imgInput: ImageView, imgCustomMix: ImageView, rvMode: RecyclerView,
        btnNoneStyle: View, sbRatioStyle: SeekBar, sbAlphaStyle: SeekBar, rvStyle: RecyclerView,
        rvTitleStyle: RecyclerView, viewProgress: View
    ) {
        this.imgInput = imgInput
        this.imgCustomMix = imgCustomMix
        sbRatio = sbRatioStyle
        progress = viewProgress
        photo = decode(activity.intent.getStringExtra(CartoonActivity.KEY_CARTOON_INTENT))
        if (photo == null) {
            activity.finish()
            return
        }
        imgOrigin.setImageBitmap(photo)
        imgInput.setImageBitmap(photo)
        frmPhoto.setOnTouchListener { _, e ->
            val v = if (e.action == MotionEvent.ACTION_DOWN) View.INVISIBLE else View.VISIBLE
            if (e.action != MotionEvent.ACTION_MOVE) {
                imgInput.visibility = v
                imgCustomMix.visibility = if (style < 0) View.GONE else v
            }
            true
        }
        val styles = list(rvStyle, STYLES.map { it.first }) { applyStyle(it) }
        val modes = list(rvMode, MODES.map { it.first }) { loadCartoon(it) }
        val titles = list(rvTitleStyle, TITLES.map { it.first }) {
            (rvStyle.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(TITLES[it].second, 0)
        }
        titles.checkBgPosition(0)
        btnNoneStyle.setOnClickListener {
            styles.checkBgPosition(-1)
            applyStyle(-1)
        }
        sbRatioStyle.setOnSeekBarChangeListener(bar { applyStyle(style) })
        sbAlphaStyle.setOnSeekBarChangeListener(bar { imgCustomMix.alpha = it / 100f })
        imgCustomMix.alpha = sbAlphaStyle.progress / 100f
        modes.checkBgPosition(0)
        loadCartoon(0)
    }

    private fun list(rv: RecyclerView, names: List<String>, onClick: (Int) -> Unit): SketchAdapter {
        var adapter: SketchAdapter? = null
        adapter = SketchAdapter(ArrayList(names.mapIndexed { i, n -> DataSketch(i, n) })) { _, position ->
            adapter?.checkBgPosition(position)
            onClick(position)
        }
        rv.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv.adapter = adapter
        return adapter
    }

    private fun bar(onChange: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = onChange(progress)
        override fun onStartTrackingTouch(seekBar: SeekBar) {}
        override fun onStopTrackingTouch(seekBar: SeekBar) {}
    }

    private fun decode(path: String?): Bitmap? {
        if (path == null) return null
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = max(1, max(options.outWidth, options.outHeight) / MAX_SIZE)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    private fun loadCartoon(mode: Int) {
        closeThread(loadingThread)
        val source = photo ?: return
        progress.visibility = View.VISIBLE
        val thread = object : Thread() {
            override fun run() {
                val result = cartoonize(source, MODES[mode].second, MODES[mode].third)
                activity.runOnUiThread {
                    if (result != null && loadingThread === this) {
                        cartoon = result
                        imgInput.setImageBitmap(result)
                        applyStyle(style)
                        progress.visibility = View.GONE
                    }
                }
            }
        }
        loadingThread = thread
        thread.start()
    }

    fun closeThread(thread: Thread?) {
        thread?.interrupt()
        if (thread === loadingThread) loadingThread = null
        progress.visibility = View.GONE
    }

    /** Smooths, posterises each channel to [levels] and draws black where the grey's gradient passes [edge] (0: none). */
    private fun cartoonize(source: Bitmap, levels: Int, edge: Int): Bitmap? {
        val w = source.width
        val h = source.height
        val px = IntArray(w * h)
        BlurBitmap.blurBitmap(source, 1f, 3)!!.getPixels(px, 0, w, 0, 0, w, h)
        val grey = IntArray(px.size) { ((px[it] shr 16 and 255) * 3 + (px[it] shr 8 and 255) * 6 + (px[it] and 255)) / 10 }
        val out = IntArray(px.size)
        for (y in 0 until h) {
            if (Thread.currentThread().isInterrupted) return null
            for (x in 0 until w) {
                val i = y * w + x
                val xl = if (x > 0) i - 1 else i
                val xr = if (x < w - 1) i + 1 else i
                val yu = if (y > 0) i - w else i
                val yd = if (y < h - 1) i + w else i
                val gradient = abs(grey[xr] - grey[xl]) + abs(grey[yd] - grey[yu])
                var c = px[i] and -0x1000000
                if (edge == 0 || gradient < edge) for (s in 0..16 step 8) {
                    c = c or ((px[i] shr s and 255) * levels / 256 * 255 / (levels - 1) shl s)
                }
                out[i] = c
            }
        }
        return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
    }

    private fun applyStyle(index: Int) {
        style = index
        val base = cartoon ?: photo ?: return
        if (index < 0) {
            imgCustomMix.visibility = View.GONE
            return
        }
        imgCustomMix.setImageBitmap(styled(base))
        imgCustomMix.visibility = View.VISIBLE
    }

    private fun styled(base: Bitmap): Bitmap {
        val m = ColorMatrix(STYLES[style].second).array
        val id = ColorMatrix().array
        val t = sbRatio.progress / 100f
        val paint = Paint().apply { colorFilter = ColorMatrixColorFilter(FloatArray(20) { id[it] + (m[it] - id[it]) * t }) }
        val out = Bitmap.createBitmap(base.width, base.height, Bitmap.Config.ARGB_8888)
        Canvas(out).drawBitmap(base, 0f, 0f, paint)
        return out
    }

    /**
     * Writes the cartoon with the style layer at its opacity and returns its path under the key
     * that request 1996's readers (the editor, MenuActivity) take.
     */
    fun saveImage() {
        val base = cartoon ?: photo ?: return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q &&
            permissionApp?.hasPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == false
        ) {
            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), PermissionApp.PERMISSION_ALL)
            return
        }
        val out = base.copy(Bitmap.Config.ARGB_8888, true)
        if (style >= 0) Canvas(out).drawBitmap(styled(base), 0f, 0f, Paint().apply { alpha = (imgCustomMix.alpha * 255).toInt() })
        val path = UtilLibKotlin.saveToInternalStorage(activity, out, "cartoon_photo.jpg", true) ?: return
        activity.setResult(Activity.RESULT_OK, Intent().putExtra(KEY_RESULT, path))
        activity.finish()
    }

    companion object {
        const val KEY_RESULT = "INTERNAL_STORAGE_FILE_MOTION"
        private const val MAX_SIZE = 1024
        private val MODES = listOf(Triple("Cartoon", 6, 24), Triple("Comic", 4, 16), Triple("Ink", 2, 12), Triple("Poster", 5, 0))
        private val STYLES = listOf(
            "Warm" to floatArrayOf(1.2f, 0f, 0f, 0f, 15f, 0f, 1.05f, 0f, 0f, 5f, 0f, 0f, .8f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),
            "Cool" to floatArrayOf(.85f, 0f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 5f, 0f, 0f, 1.2f, 0f, 20f, 0f, 0f, 0f, 1f, 0f),
            "Sepia" to floatArrayOf(.39f, .77f, .19f, 0f, 0f, .35f, .69f, .17f, 0f, 0f, .27f, .53f, .13f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),
            "Mono" to floatArrayOf(.3f, .59f, .11f, 0f, 0f, .3f, .59f, .11f, 0f, 0f, .3f, .59f, .11f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),
            "Pop" to floatArrayOf(1.8f, -.4f, -.4f, 0f, 0f, -.4f, 1.8f, -.4f, 0f, 0f, -.4f, -.4f, 1.8f, 0f, 0f, 0f, 0f, 0f, 1f, 0f),
            "Night" to floatArrayOf(.4f, 0f, 0f, 0f, 0f, 0f, .5f, 0f, 0f, 10f, 0f, 0f, .9f, 0f, 40f, 0f, 0f, 0f, 1f, 0f),
            "Invert" to floatArrayOf(-1f, 0f, 0f, 0f, 255f, 0f, -1f, 0f, 0f, 255f, 0f, 0f, -1f, 0f, 255f, 0f, 0f, 0f, 1f, 0f)
        )
        /** Style groups and the index of their first style. */
        private val TITLES = listOf("Tone" to 0, "Art" to 4)
    }
}
