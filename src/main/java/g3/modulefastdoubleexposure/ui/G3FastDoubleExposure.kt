/*
 * Loads both photos, finds the first photo's person mask once, and re-renders on each slider move.
 * render fills the mask with the second photo and lays that over the first at the slider's
 * opacity. When no person was found, it shows the first photo alone.
 */
package g3.modulefastdoubleexposure.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.widget.Toast
import g3.example.R
import g3.module.exposure.ui.EffectActivity
import segmentation.Segmentation

/**
 * Auto double exposure: the person found in the first photo is filled with the second photo, at
 * the opacity of the slider; the first photo's background stays. Save returns the written file's
 * path as "MDSF_PATH_SHARE", edit as "FDE_PATH_EDITOR" (request 1001).
 */
class G3FastDoubleExposure : EffectActivity() {
    private lateinit var photo: Bitmap
    private lateinit var second: Bitmap
    private var mask: Bitmap? = null
    /**
     * Slider value in percent, converted to alpha in render.
     */
    private var opacity = 80

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor()
        // finish returns Unit, so an unreadable first photo ends onCreate here.
        photo = decode(intent.getStringExtra(PATH_1)) ?: return finish()
        // An unreadable second photo falls back to the first; it is fit to the first photo's size
        // so both line up at 0,0.
        second = fit(decode(intent.getStringExtra(PATH_2)) ?: photo, photo.width, photo.height)
        mask = Segmentation.personMask(photo)
        if (mask == null) Toast.makeText(this, R.string.message_no_person_first_photo, Toast.LENGTH_LONG).show()
        action(R.string.button_edit) { done(Intent().putExtra("FDE_PATH_EDITOR", write("fast_double_exposure.png"))) }
        seek(opacity) {
            opacity = it
            render()
        }
        render()
    }

    private fun render() {
        val person = mask ?: return show(photo)
        val fill = draw(photo.width, photo.height) {
            it.drawBitmap(person, 0f, 0f, null)
            // SRC_IN keeps the second photo only where the mask is opaque.
            it.drawBitmap(second, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        }
        // Percent to alpha with integer division: 80 gives 80*255/100 = 204, and 1 gives 2.
        show(blend(photo, fill, PorterDuff.Mode.SRC_OVER, opacity * 255 / 100))
    }

    override fun onSave() = done(Intent().putExtra("MDSF_PATH_SHARE", write("fast_double_exposure.png")))

    companion object {
        private const val PATH_1 = "FDE_PATH_1"
        private const val PATH_2 = "FDE_PATH_2"

        @JvmStatic
        fun startActivity(path1: String, path2: String, activity: Activity) {
            val intent = Intent(activity, G3FastDoubleExposure::class.java).putExtra(PATH_1, path1).putExtra(PATH_2, path2)
            activity.startActivityForResult(intent, 1001)
        }
    }
}
