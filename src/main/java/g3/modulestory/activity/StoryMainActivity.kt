/*
 * Takes a StoryTemplate from the intent, downloads its image, then opens the picker for as many
 * photos as the template has slots. The picked files are decoded, and each is drawn centre-cropped
 * into its slot over a copy of the template; the result replaces the preview. The picker starts
 * only from the download callback, so templateBitmap is always set when photos come back.
 */
package g3.modulestory.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.module.pickimage.activity.PickImageActivity
import lib.mylibutils.UtilLibKotlin
import mylibsutil.myinterface.IOnResourceReady
import mylibsutil.util.ExtraUtils
import mylibsutil.util.T
import mylibsutil.util.UtilLib

/**
 * Puts the user's photo(s), picked through the photo picker, into the slots of a story template.
 * Save returns the written image as MSTORY_PATH_SUCCESS.
 */
open class StoryMainActivity : AppCompatActivity() {
    private var template: StoryTemplate? = null
    private var templateBitmap: Bitmap? = null
    /**
     * Null until the first successful pick; save does nothing while it is null, and a cancelled
     * pick then closes the screen.
     */
    private var story: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.story_activity_main)
        // A missing extra closes the screen before any button is wired.
        template = intent.getSerializableExtra(KEY_TEMPLATE) as StoryTemplate?
        if (template == null) {
            finish()
            return
        }
        findViewById<View>(R.id.btnBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.btnSaveStory).setOnClickListener { save() }
        UtilLib.getInstance().showLoading(this)
        ExtraUtils.downloadImage(this, template!!.url, object : IOnResourceReady {
            override fun OnResourceReady(bitmap: Bitmap) {
                UtilLib.getInstance().hideLoading()
                templateBitmap = bitmap
                findViewById<ImageView>(R.id.imgStoryPreview).setImageBitmap(bitmap)
                val count = template!!.slots.size
                val pick = Intent(this@StoryMainActivity, PickImageActivity::class.java)
                // One slot asks for a single photo, more slots for several; KEY_NUMBER_IMAGE
                // carries the slot count.
                pick.putExtra("KEY_PICK_IMAGE", if (count > 1) "PICK_MULTIPLE_PHOTO" else "PICK_A_PHOTO")
                pick.putExtra("KEY_NUMBER_IMAGE", count)
                startActivityForResult(pick, REQUEST_PICK)
            }

            override fun onLoadFailed() {
                UtilLib.getInstance().hideLoading()
                T.show(R.string.message_not_connect_network)
                finish()
            }

            // Only hides the loader; unlike a failed load, it leaves the screen open.
            override fun onLoadCleared() {
                UtilLib.getInstance().hideLoading()
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK) return
        val paths = data?.getStringArrayListExtra("KEY_GET_IMAGE")
        // A cancel or an empty pick keeps any story already composed, and closes the screen only
        // when there is none yet.
        if (resultCode != RESULT_OK || paths.isNullOrEmpty()) {
            if (story == null) finish()
            return
        }
        // Files that fail to decode are dropped, so later photos shift into earlier slots.
        story = compose(templateBitmap!!, paths.mapNotNull { BitmapFactory.decodeFile(it) })
        findViewById<ImageView>(R.id.imgStoryPreview).setImageBitmap(story)
    }

    /**
     * Each photo is centre-cropped into its slot, drawn over the template.
     */
    private fun compose(background: Bitmap, photos: List<Bitmap>): Bitmap {
        val out = background.copy(Bitmap.Config.ARGB_8888, true)
        val canvas = Canvas(out)
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        // Pairs slots and photos in order; zip stops at the shorter list, so slots without a photo
        // keep the bare template. Each slot needs four fractions, which are scaled by the output
        // size.
        template!!.slots.zip(photos).forEach { (s, photo) ->
            val dst = RectF(s[0] * out.width, s[1] * out.height, s[2] * out.width, s[3] * out.height)
            // Centre crop: the larger ratio makes the photo fill the slot, and the source window
            // is the slot's size in photo pixels, centred. A 1000x1000 photo into a 400x200 slot
            // gives scale 0.4 and a 1000x500 window at top 250.
            val scale = maxOf(dst.width() / photo.width, dst.height() / photo.height)
            val w = dst.width() / scale
            val h = dst.height() / scale
            val left = ((photo.width - w) / 2).toInt()
            val top = ((photo.height - h) / 2).toInt()
            canvas.drawBitmap(photo, Rect(left, top, left + w.toInt(), top + h.toInt()), dst, paint)
        }
        return out
    }

    private fun save() {
        val bitmap = story ?: return
        // The time in milliseconds gives each save its own file name.
        val path = UtilLibKotlin.saveToInternalStorage(this, bitmap, "story_" + System.currentTimeMillis() + ".jpg", true, Bitmap.CompressFormat.JPEG)
        setResult(RESULT_OK, Intent().putExtra(MSTORY_PATH_SUCCESS, path))
        finish()
    }

    companion object {
        const val KEY_TEMPLATE = "STORY_TEMPLATE"
        const val MSTORY_PATH_SUCCESS = "MSTORY_PATH_SUCCESS"
        private const val REQUEST_PICK = 8003
    }
}
