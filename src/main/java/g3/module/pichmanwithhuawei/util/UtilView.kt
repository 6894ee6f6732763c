/*
 * Bitmap and view helpers for the editors. decode loads a photo downsampled, person runs
 * segmentation and passes its mask to cutOut, and save writes the result as a PNG and returns a
 * file Uri. addItem and addTab build item and tab rows in code.
 */
package g3.module.pichmanwithhuawei.util

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import g3.example.R
import lib.mylibutils.UtilLibKotlin
import segmentation.Segmentation
import java.io.File

/** Helpers shared by the cut-out editors and the effect editors (EffectActivity). */
object UtilView {
    /** The mark of a locked tab or item, which a rewarded video unlocks. */
    const val LOCK = "\u25B6"

    /** The image Uri an editor of this kind returns as its result's data. */
    @JvmStatic
    fun getUri(data: Intent?): Uri? = data?.data

    /** Decodes the photo at [path], halved until its longer side is at most [max] pixels. */
    fun decode(path: String?, max: Int = 1280): Bitmap? {
        // The first pass reads only the size; with a null path or an unreadable file, outWidth and
        // outHeight are -1, so the loop ends at once and the second decode returns null.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        var sample = 1
        // Doubles the sample until the longer side fits: 4000x3000 with max 1280 tries 4000, 2000,
        // then 1000, so sample is 4 and the photo decodes at about 1000x750.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > max) sample *= 2
        return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sample })
    }

    /** The photo's pixels where the mask is opaque, transparent elsewhere. */
    fun cutOut(photo: Bitmap, mask: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        canvas.drawBitmap(mask, 0f, 0f, null)
        // SRC_IN keeps each photo pixel at the mask's alpha and drops the mask's colour; the mask
        // is drawn unscaled at 0,0, so it lines up only when it has the photo's size.
        canvas.drawBitmap(photo, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        return out
    }

    /** The person of [photo] on a transparent background; null, after a toast, when none is found. */
    fun person(context: Context, photo: Bitmap): Bitmap? {
        val mask = Segmentation.personMask(photo)
        if (mask == null) Toast.makeText(context, R.string.message_no_person, Toast.LENGTH_LONG).show()
        return mask?.let { cutOut(photo, it) }
    }

    /** Writes [bitmap] as a PNG in the app's files folder and returns its file Uri. */
    fun save(context: Context, bitmap: Bitmap, name: String): Uri =
        Uri.fromFile(File(UtilLibKotlin.saveToInternalStorage(context, bitmap, name, true, Bitmap.CompressFormat.PNG)!!))

    /** Adds a square item showing [background] and [label] to [row]; [onClick] gets its position. */
    fun addItem(row: LinearLayout, background: Drawable, label: String, onClick: (Int) -> Unit): TextView {
        // 56 dp in pixels: at density 2 this is 112 px, with a 14 px gap after each item.
        val size = (56 * row.resources.displayMetrics.density).toInt()
        // Captured before the add, so clicks report the order in which items were added to the
        // row.
        val position = row.childCount
        val item = TextView(row.context)
        item.layoutParams = LinearLayout.LayoutParams(size, size).apply { rightMargin = size / 8 }
        item.background = background
        item.gravity = Gravity.CENTER
        item.setTextColor(Color.WHITE)
        item.setShadowLayer(2f, 0f, 0f, Color.BLACK)
        item.text = label
        item.setOnClickListener { onClick(position) }
        row.addView(item)
        return item
    }

    /** Adds a tab to [row] and shows the row. */
    fun addTab(row: LinearLayout, onClick: (View) -> Unit): TextView {
        val tab = TextView(row.context)
        // Zero width with weight 1 gives every tab an equal share of the row.
        tab.layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
        tab.gravity = Gravity.CENTER
        tab.setTextColor(Color.WHITE)
        tab.setOnClickListener(onClick)
        row.visibility = View.VISIBLE
        row.addView(tab)
        return tab
    }
}
