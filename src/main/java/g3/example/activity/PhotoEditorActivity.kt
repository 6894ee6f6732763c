/*
 * Loads one bitmap for the chosen editor type and keeps it as photo, the single image every tool
 * reads. That bitmap is a decoded photo, a collage drawn from several photos, or a photo drawn
 * under a frame. Tools that replace the image end in setPhoto, which also resizes canvasView
 * through fitCanvas, while layers are views added on top of canvasView. The changed flag is raised
 * by every edit and cleared on load and on save; it decides whether back asks before leaving.
 * Crop, blur and the style screens get the photo as a file, and their results come back through
 * onActivityResult.
 */
package g3.example.activity

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.devs.sketchimage.SketchView

import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.AppConst
import g3.example.AppUtils
import g3.example.R
import g3.example.dialog.CommonDialog
import g3.example.enums.SortTabIcon
import g3.example.enums.TypePhotoEditor
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.module.cartoonmodule.CartoonActivity
import g3.module.cartoonmodule.module.CartoonModule
import g3.module.pichmanwithhuawei.util.UtilView
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import java.io.File

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

import lib.mylibutils.UtilLibKotlin

import mylibsutil.multitouch.MultiTouchListener
import mylibsutil.util.ExtraUtils
import mylibsutil.util.T

/**
 * The editor: one photo (PHOTO_EDITOR), a grid of photos (PHOTO_COLLAGE), or a photo under a
 * frame (PHOTO_FRAME, PHOTO_CREATIVE_FRAME), with one tab per tool. Text, stickers, tattoos and
 * crowns are layers over the photo; rotate, crop, blur, sketch and cartoon replace the photo.
 * Save writes what the canvas shows and opens SavedPhotoActivity.
 */
class PhotoEditorActivity : AppCompatActivity() {
    private lateinit var workspace: FrameLayout
    private lateinit var canvasView: FrameLayout
    private lateinit var photoView: ImageView
    private lateinit var options: LinearLayout
    private lateinit var tabs: LinearLayout
    /**
     * Inflated the first time the sketch tab is used, then kept for reuse.
     */
    private var sketchView: SketchView? = null
    /**
     * The current image; onCreate either sets it or closes the screen.
     */
    private var photo: Bitmap? = null
    /**
     * Kept for the frame types, so that a photo or frame picked later is combined with the right
     * partner.
     */
    private var frame: Bitmap? = null
    /**
     * null means no border; otherwise it is the colour fitCanvas fills around the photo.
     */
    private var borderColor: Int? = null
    /**
     * Marks unsaved work; back asks for confirmation only while this is true.
     */
    private var changed = false
    /**
     * The ContinueWith value handed to SavedPhotoActivity; onCreate sets it from the intent.
     */
    private var savedType = ContinueWith.PHOTO_EDITOR.value

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.editor_activity_photo)
        workspace = findViewById(R.id.editorWorkspace)
        canvasView = findViewById(R.id.editorCanvas)
        photoView = findViewById(R.id.editorPhoto)
        options = findViewById(R.id.editorOptions)
        tabs = findViewById(R.id.editorTabs)
        findViewById<View>(R.id.editorBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.editorSave).setOnClickListener { save() }

        // With no type in the intent, the plain single-photo editor opens.
        val type = intent.getSerializableExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR") as TypePhotoEditor? ?: TypePhotoEditor.PHOTO_EDITOR
        val pathEditor = intent.getStringExtra("BUNDLE_KEY_PATH_FILE_EDITOR")
        val loaded = when (type) {
            TypePhotoEditor.PHOTO_COLLAGE -> {
                // Without a pick list, the single editor path is the only photo; listOfNotNull
                // gives an empty list when that path is null too.
                val list = intent.getStringArrayListExtra("BUNDLE_KEY_LIST_IMG_PICK") ?: listOfNotNull(pathEditor)
                // Keeps the start index inside the list; for example, 5 with 3 photos becomes 2,
                // and an empty list allows only 0.
                val first = intent.getIntExtra("BUNDLE_KEY_IMAGE_INDEX", 0).coerceIn(0, max(list.size - 1, 0))
                // Rotates the list so the chosen photo comes first; for example, [a, b, c] with
                // first 1 gives [b, c, a]. The cell count defaults to the number of photos.
                collage(list.drop(first) + list.take(first), intent.getIntExtra("BUNDLE_KEY_GRID_STYLE", list.size))
            }
            // also stores the frame even when the photo is missing, so a photo picked later can go
            // under it.
            TypePhotoEditor.PHOTO_FRAME -> framed(decode(pathEditor), decode(intent.getStringExtra("BUNDLE_KEY_PATH_FILE_FRAME")).also { frame = it })
            TypePhotoEditor.PHOTO_CREATIVE_FRAME -> framed(decode(pathEditor), decode(intent.getStringExtra("BUNDLE_KEY_PATH_FILE_CREATIVE_FRAME")).also { frame = it })
            else -> decode(pathEditor)
        }
        // Neither photo nor frame decoded, so there is nothing to edit.
        if (loaded == null) {
            T.show(R.string.editor_open_error)
            finish()
            return
        }
        setPhoto(loaded)
        // setPhoto marks a change, but the first load is not one, so the flag is cleared here.
        changed = false
        // Refits only when the workspace size changes, posted so the new size is in place first.
        // The first layout, from 0 x 0, counts as a change, which gives the first real fit.
        workspace.addOnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (r - l != or - ol || b - t != ob - ot) workspace.post { fitCanvas() }
        }

        // A continue type names the tool to open first; it is also the type the saved photo carries.
        val continueType = intent.getIntExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", ContinueWith.NONE.value)
        // Enum names link the two types: a ContinueWith and a SortTabIcon with the same name, such
        // as CROP, select that tab.
        val continueName = ContinueWith.values().firstOrNull { it.value == continueType }?.name
        // Otherwise the intent may name the tab directly; NONE opens no tool.
        val firstTab = SortTabIcon.values().firstOrNull { it.name == continueName && it != SortTabIcon.NONE }
            ?: intent.getSerializableExtra("BUNDLE_KEY_FIRST_TAB_NAME") as SortTabIcon? ?: SortTabIcon.NONE
        // The continue type wins when one is given; otherwise the saved type follows the editor
        // type.
        savedType = when {
            continueType != ContinueWith.NONE.value -> continueType
            type == TypePhotoEditor.PHOTO_COLLAGE -> ContinueWith.PHOTO_COLLAGE.value
            type == TypePhotoEditor.PHOTO_FRAME || type == TypePhotoEditor.PHOTO_CREATIVE_FRAME -> ContinueWith.PHOTO_FRAMES.value
            else -> ContinueWith.PHOTO_EDITOR.value
        }
        val tabList = SortTabIcon.values().filter { it != SortTabIcon.NONE }.toMutableList()
        // sortBy on a Boolean puts false first, so the first tab moves to the front. The sort is
        // stable, so the other tabs keep their order.
        if (intent.getBooleanExtra("IS_SORT_TAB", false)) tabList.sortBy { it != firstTab }
        for (tab in tabList) {
            val view = TextView(this)
            // Builds the label from the enum name; for example, STYLE_TRANSFER becomes Style
            // transfer.
            view.text = tab.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
            view.tag = tab
            view.gravity = Gravity.CENTER
            view.setPadding(24, 0, 24, 0)
            view.setTextColor(COLOR_TAB)
            view.setOnClickListener { selectTab(tab) }
            tabs.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        // Selecting a tool tab here may start another screen at once, as CROP does.
        if (firstTab != SortTabIcon.NONE) selectTab(firstTab)
        // A frame without its photo asks for the photo; a photo without its frame asks for the frame.
        if (type != TypePhotoEditor.PHOTO_FRAME && type != TypePhotoEditor.PHOTO_CREATIVE_FRAME) return
        // The frame is missing, so a frame is picked; the result is drawn over the current photo
        // in onActivityResult.
        if (frame == null) {
            startActivityForResult(Intent(this, PhotoFrameActivity::class.java), REQUEST_FRAME)
        } else if (pathEditor.isNullOrEmpty()) {
            startActivityForResult(Intent(this, DirectPickImageActivity::class.java).putExtra("KEY_PICK_IMAGE", "PICK_A_PHOTO"), REQUEST_PICK)
        }
    }

    private fun selectTab(tab: SortTabIcon) {
        // Tab views carry their SortTabIcon as tag, which picks the one to highlight.
        for (i in 0 until tabs.childCount) {
            (tabs.getChildAt(i) as TextView).setTextColor(if (tabs.getChildAt(i).tag == tab) COLOR_TAB_SELECTED else COLOR_TAB)
        }
        // Each tab rebuilds the options row from empty.
        options.removeAllViews()
        when (tab) {
            SortTabIcon.TEXT -> {
                val input = EditText(this)
                input.setHint(R.string.hint_your_text)
                input.setTextColor(Color.WHITE)
                options.addView(input, LinearLayout.LayoutParams(dp(200), ViewGroup.LayoutParams.WRAP_CONTENT))
                // Blank text adds nothing.
                addButton(R.string.button_add) { if (input.text.isNotBlank()) addText(input.text.toString()) }
            }
            SortTabIcon.STICKER -> addItems(STICKERS)
            SortTabIcon.TATTOO -> addItems(TATTOOS)
            SortTabIcon.CROWN -> addItems(CROWNS)
            SortTabIcon.ROTATE -> {
                addButton(R.string.editor_left) { rotate(-90f) }
                addButton(R.string.editor_right) { rotate(90f) }
            }
            SortTabIcon.BORDER -> {
                addButton(R.string.button_none) { setBorder(null) }
                for (color in BORDER_COLORS) {
                    val swatch = View(this)
                    swatch.tag = color
                    swatch.setBackgroundColor(color)
                    swatch.setOnClickListener { setBorder(color) }
                    options.addView(swatch, LinearLayout.LayoutParams(dp(40), dp(40)).apply { setMargins(8, 0, 8, 0) })
                }
            }
            // Crop, blur, sketch and the style screens only start a separate editor on the current
            // photo and leave the options row empty.
            SortTabIcon.CROP -> {
                val intent = Intent(this, CropActivity::class.java)
                // workFile writes the current photo first, so the crop includes every edit made so
                // far.
                intent.putExtra(CropActivity.BUNDLE_KEY_URI_CROP, Uri.fromFile(File(workFile())))
                startActivityForResult(intent, REQUEST_CROP)
            }
            SortTabIcon.BLUR -> BlurActivity.startBlurActivityForResult(this, workFile(), REQUEST_BLUR)
            SortTabIcon.SKETCH -> openSketch()
            // Cartoon and style transfer open the same screen.
            SortTabIcon.CARTOON, SortTabIcon.STYLE_TRANSFER -> MainStyleTransfer.startActivityIntent(this, workFile())
            SortTabIcon.NONE -> {}
        }
    }

    private fun addButton(label: Int, onClick: () -> Unit) {
        val button = Button(this)
        button.setText(label)
        button.setOnClickListener { onClick() }
        options.addView(button)
    }

    /**
     * Each item shows its drawable in a 48 dp tile. A tap adds a new 96 dp layer, so one item can
     * be placed many times.
     */
    private fun addItems(items: IntArray) {
        for (res in items) {
            val item = ImageView(this)
            item.tag = res
            item.setImageResource(res)
            item.setOnClickListener {
                val layer = ImageView(this)
                layer.setImageResource(res)
                addLayer(layer, dp(96))
            }
            options.addView(item, LinearLayout.LayoutParams(dp(48), dp(48)).apply { setMargins(8, 0, 8, 0) })
        }
    }

    private fun addText(text: String) {
        val layer = TextView(this)
        layer.text = text
        layer.textSize = 28f
        layer.setTextColor(Color.WHITE)
        layer.setShadowLayer(4f, 2f, 2f, Color.BLACK)
        addLayer(layer, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /** A layer starts in the middle of the photo and is moved, scaled and turned by touch. */
    private fun addLayer(layer: View, size: Int) {
        layer.setOnTouchListener(MultiTouchListener())
        // Added last, so a new layer draws above the photo and every earlier layer.
        canvasView.addView(layer, FrameLayout.LayoutParams(size, size, Gravity.CENTER))
        changed = true
    }

    private fun rotate(degrees: Float) {
        val b = photo ?: return
        val matrix = Matrix()
        matrix.postRotate(degrees)
        // A quarter turn swaps width and height, and setPhoto refits the canvas to the new shape.
        setPhoto(Bitmap.createBitmap(b, 0, 0, b.width, b.height, matrix, true))
    }

    private fun setBorder(color: Int?) {
        borderColor = color
        changed = true
        // Only the canvas padding and background change; the photo itself is not redrawn.
        fitCanvas()
    }

    private fun setPhoto(bitmap: Bitmap) {
        photo = bitmap
        photoView.setImageBitmap(bitmap)
        changed = true
        fitCanvas()
    }

    /**
     * The canvas takes the photo's shape, plus a border of 4 % of the photo's width on each side
     * when a border colour is chosen, and is as large as the workspace allows.
     */
    private fun fitCanvas() {
        val b = photo ?: return
        // The workspace is 0 x 0 before the first layout; the layout listener calls this again
        // after it.
        if (workspace.width == 0 || workspace.height == 0) return
        val border = if (borderColor == null) 0f else b.width * 0.04f
        // The scale fits the bordered photo inside the workspace. For example, a 1000 x 500 photo
        // with a 40 px border in a 1080 x 1080 workspace gives min(1080 / 1080, 1080 / 580) = 1.0.
        val scale = min(workspace.width / (b.width + 2 * border), workspace.height / (b.height + 2 * border))
        // The border in screen pixels, here 40 * 1.0 = 40 on each side.
        val pad = (border * scale).toInt()
        canvasView.setPadding(pad, pad, pad, pad)
        canvasView.setBackgroundColor(borderColor ?: Color.TRANSPARENT)
        val params = canvasView.layoutParams as FrameLayout.LayoutParams
        // The canvas size in screen pixels, here 1080 x 580.
        params.width = ((b.width + 2 * border) * scale).toInt()
        params.height = ((b.height + 2 * border) * scale).toInt()
        canvasView.layoutParams = params
    }

    private fun openSketch() {
        // Added to editorRoot, not to canvasView, so the sketch view is not part of the saved
        // image.
        val sketch = sketchView ?: (layoutInflater.inflate(R.layout.editor_sketch, findViewById(R.id.editorRoot), false) as SketchView).also {
            findViewById<FrameLayout>(R.id.editorRoot).addView(it)
            sketchView = it
        }
        sketch.visibility = View.VISIBLE
        // photo!! holds because onCreate loads a photo before any tab can be opened.
        sketch.setBitmap(photo!!)
        // Set on every open, so it replaces the previous listener.
        sketch.setListenerSketch(object : SketchView.SketchListener {
            override fun onCloseSketch() {
                sketch.visibility = View.GONE
            }

            override fun onSketchSuccess(bitmap: Bitmap) {
                sketch.visibility = View.GONE
                // A finished sketch replaces the photo, just as crop and blur do.
                setPhoto(bitmap)
            }
        })
    }

    /** The photo as it is now, for the screens that take a file. */
    private fun workFile() = UtilLibKotlin.saveToInternalStorage(this, photo, "editor_work.png", true, Bitmap.CompressFormat.PNG)!!

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelling the photo pick closes the editor, which was waiting for that photo.
        if (requestCode == REQUEST_PICK && resultCode != RESULT_OK) finish()
        if (resultCode != RESULT_OK || data == null) return
        // The chosen frame replaces the stored one, so the framing below uses it.
        if (requestCode == REQUEST_FRAME) frame = decode(data.getStringExtra("BUNDLE_KEY_FRAME_PATH"))
        // Each request reads its own result key; REQUEST_FRAME has none, which leaves path null.
        val path = when (requestCode) {
            REQUEST_PICK -> data.getStringArrayListExtra("KEY_GET_IMAGE")?.firstOrNull()
            REQUEST_CROP -> data.getStringExtra("BUNDLE_KEY_PATH_FILE_CROP")
            REQUEST_BLUR -> data.getStringExtra("BUNDLE_KEY_PATH_FILE_BLUR")
            CartoonActivity.RESULT_INTENT -> data.getStringExtra(CartoonModule.KEY_RESULT)
            else -> null
        }
        if (requestCode == REQUEST_PICK || requestCode == REQUEST_FRAME) {
            // For pick and frame results, a picked photo replaces the current one; otherwise the
            // current photo goes under the new frame.
            framed(decode(path) ?: photo, frame)?.let { setPhoto(it) }
        } else {
            // A missing or undecodable result leaves the photo as it was.
            decode(path)?.let { setPhoto(it) }
        }
    }

    private fun save() {
        if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto()
        } else {
            AppUtils.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, REQUEST_PERMISSION)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this screen's storage request is handled here.
        if (requestCode != REQUEST_PERMISSION) return
        if (AppUtils.isPermissionAllow(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startSavePhoto()
        } else if (!shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AppUtils.showRememberDialog(this, { _, _ -> ExtraUtils.openAppSettings(this, packageName) }, { _, _ -> })
        } else {
            // Denied once: the dialog's retry goes through save again, which asks anew.
            AppUtils.showDenyDialog(this, { _, _ -> save() }, { _, _ -> })
        }
    }

    private fun startSavePhoto() {
        // Draws canvasView, so the saved image includes the border and every layer.
        val bitmap = AppUtils.saveViewToBitmap(canvasView)
        if (bitmap == null) {
            T.show(R.string.error_save_image)
            return
        }
        val name = "image" + System.currentTimeMillis()
        val fileUtils = FileUtilsEditor(this) { }
        // When isAtLeastQ holds, saveExternal writes into FOLDER_SAVE_PHOTO; otherwise a JPEG file
        // is written under PATH_FILE_SAVE_PHOTO directly.
        if (fileUtils.isAtLeastQ) {
            fileUtils.saveExternal(bitmap, name, ".jpg", "image/jpeg", AppConst.FOLDER_SAVE_PHOTO) { openSaved(it) }
        } else {
            val path = AppConst.PATH_FILE_SAVE_PHOTO + name + ".jpg"
            ExtraUtils.createFolder(AppConst.PATH_FILE_SAVE_PHOTO)
            if (ExtraUtils.saveBitmapToJPG(bitmap, path)) openSaved(path) else T.show(R.string.error_save_image)
        }
    }

    private fun openSaved(path: String?) {
        // Saved work no longer counts as unsaved, so back leaves without asking.
        changed = false
        InstanceConnectLibWithAds.showInterstitialWithTime({
            val intent = Intent(this, SavedPhotoActivity::class.java)
            intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", path)
            intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", savedType)
            intent.putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", false)
            startActivity(intent)
        }, InstanceConnectLibWithAds.time30s)
    }

    override fun onBackPressed() {
        // An open sketch view closes first, without leaving the editor.
        if (sketchView?.visibility == View.VISIBLE) {
            sketchView!!.visibility = View.GONE
        } else if (changed) {
            // Unsaved edits ask before leaving; cancel keeps the editor open.
            CommonDialog.showDialogConfirm(this, R.string.editor_discard, getString(R.string.button_leave),
                getString(R.string.button_cancel), { _, _ -> finish() }, null)
        } else {
            super.onBackPressed()
        }
    }

    private fun dp(value: Int) = (value * resources.displayMetrics.density).toInt()

    /**
     * Every decode in this screen passes MAX_SIDE (2048) to UtilView.decode.
     */
    private fun decode(path: String?) = UtilView.decode(path, MAX_SIDE)

    /** The frame over the photo, which covers the frame's whole size. */
    private fun framed(photo: Bitmap?, frame: Bitmap?): Bitmap? {
        // If one of the two is missing, the other is returned alone; if both are missing, the
        // result is null.
        if (photo == null || frame == null) return frame ?: photo
        // The output always has the frame's size.
        val out = Bitmap.createBitmap(frame.width, frame.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        // The photo covers the whole frame, centred. For example, a 1000 x 500 photo in an 800 x
        // 800 frame scales by 1.6 to 1600 x 800, so 400 px fall outside each side.
        canvas.drawBitmap(photo, null, place(photo, Rect(0, 0, frame.width, frame.height), true), Paint(Paint.FILTER_BITMAP_FLAG))
        canvas.drawBitmap(frame, 0f, 0f, null)
        return out
    }

    /**
     * A square of gridRows(cells) rows; photo i fills cell i (repeating when there are more cells
     * than photos), whole, over a blurred copy of itself that fills the cell.
     */
    private fun collage(paths: List<String>, cells: Int): Bitmap? {
        // Paths that fail to decode are dropped, so there may be fewer photos than paths.
        val photos = paths.mapNotNull { decode(it) }
        if (photos.isEmpty()) return null
        val out = Bitmap.createBitmap(COLLAGE_SIZE, COLLAGE_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawColor(Color.WHITE)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        // Always at least one cell, even when 0 or fewer are asked for.
        val rows = gridRows(max(cells, 1))
        var index = 0
        rows.forEachIndexed { row, count ->
            for (col in 0 until count) {
                // Each row splits the width by its own count, so a shorter last row has wider
                // cells. For example, 3 cells give two 540 x 540 cells on top and one 1080 x 540
                // cell below.
                val cell = Rect(col * COLLAGE_SIZE / count, row * COLLAGE_SIZE / rows.size,
                    (col + 1) * COLLAGE_SIZE / count, (row + 1) * COLLAGE_SIZE / rows.size)
                // A single cell keeps the full square with no gap.
                if (cells > 1) cell.inset(CELL_GAP, CELL_GAP)
                // Photos repeat in order when there are more cells than photos; for example, 2
                // photos in 4 cells go a, b, a, b.
                val b = photos[index++ % photos.size]
                // Shrinking to 1/24 and stretching back with filtering gives the blur. max(1, …)
                // keeps tiny photos at 1 px, because createScaledBitmap rejects a size of 0.
                val blurred = Bitmap.createScaledBitmap(b, max(1, b.width / 24), max(1, b.height / 24), true)
                canvas.save()
                // The clip keeps the covering blur inside its cell. The photo drawn after it fits
                // whole, so it needs no clip.
                canvas.clipRect(cell)
                canvas.drawBitmap(blurred, null, place(blurred, cell, true), paint)
                canvas.restore()
                // Fitted whole, so the blur shows in the bands beside it or above and below it.
                canvas.drawBitmap(b, null, place(b, cell, false), paint)
            }
        }
        return out
    }

    /**
     * Scales b by one factor and centres it on cell: the larger factor covers the cell and the
     * smaller one fits inside it. For example, 400 x 200 in a 100 x 100 cell fits as 100 x 50 or
     * covers as 200 x 100.
     */
    private fun place(b: Bitmap, cell: Rect, cover: Boolean): RectF {
        val sx = cell.width().toFloat() / b.width
        val sy = cell.height().toFloat() / b.height
        val s = if (cover) max(sx, sy) else min(sx, sy)
        val w = b.width * s / 2
        val h = b.height * s / 2
        return RectF(cell.exactCenterX() - w, cell.exactCenterY() - h, cell.exactCenterX() + w, cell.exactCenterY() + h)
    }

    companion object {
        /**
         * These request codes must differ from each other and from CartoonActivity.RESULT_INTENT,
         * which onActivityResult tests in the same when.
         */
        private const val REQUEST_CROP = 201
        private const val REQUEST_BLUR = 202
        private const val REQUEST_PERMISSION = 203
        private const val REQUEST_PICK = 204
        private const val REQUEST_FRAME = 205
        private const val MAX_SIDE = 2048
        /**
         * The collage side in pixels; the collage is always square.
         */
        private const val COLLAGE_SIZE = 1080
        /**
         * Gap in pixels on each side of a cell, so neighbouring photos are 12 px apart.
         */
        private const val CELL_GAP = 6
        private val COLOR_TAB = Color.parseColor("#85919B")
        private val COLOR_TAB_SELECTED = Color.parseColor("#B97AE7")
        private val BORDER_COLORS = intArrayOf(Color.WHITE, Color.BLACK, Color.parseColor("#E53935"), Color.parseColor("#B97AE7"), Color.parseColor("#FFD600"))
        private val STICKERS = intArrayOf(R.drawable.editor_sticker_1, R.drawable.editor_sticker_2, R.drawable.editor_sticker_3)
        private val TATTOOS = intArrayOf(R.drawable.editor_tattoo_1, R.drawable.editor_tattoo_2, R.drawable.editor_tattoo_3)
        private val CROWNS = intArrayOf(R.drawable.editor_crown_1, R.drawable.editor_crown_2, R.drawable.editor_crown_3)

        /**
         * Photos per row of a collage of the given number of cells: ceil(sqrt(cells)) columns,
         * the last row holding what is left, e.g. 3 cells give rows of 2 and 1.
         */
        private fun gridRows(cells: Int): IntArray {
            val cols = ceil(sqrt(cells.toDouble())).toInt()
            // Rows by ceiling division; for example, 5 cells give 3 columns and 2 rows.
            val rows = (cells + cols - 1) / cols
            // Each row takes cols or whatever remains; for example, 7 cells give rows of 3, 3 and
            // 1.
            return IntArray(rows) { min(cols, cells - it * cols) }
        }
    }
}
