/*
 * Decodes two photos, fits the second to the first one's size, and redraws the blend whenever the
 * mode or the opacity changes. render is the one place that combines base, top, mode and opacity.
 * The image written on save is returned to the caller.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import g3.module.exposure.ui.EffectActivity

/**
 * Blender: the second photo laid over the first with the chosen blend mode and the opacity of the
 * slider. Save returns the written file's path as "INTERNAL_STORAGE_FILE_BLENDER" (request 1995).
 */
class MainBlenderActivity : EffectActivity() {
    private lateinit var base: Bitmap
    private lateinit var top: Bitmap
    private var mode = 0
    private var opacity = 50

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor()
        base = decode(intent.getStringExtra(PATH_1)) ?: return finish()
        // A missing or undecodable second photo falls back to the first, so the photo is blended
        // with itself.
        top = fit(decode(intent.getStringExtra(PATH_2)) ?: base, base.width, base.height)
        // Mode items have no preview image, only a dark grey swatch with the mode's name.
        items(MODES.map { ColorDrawable(Color.DKGRAY) }, MODES.map { it.first }) {
            mode = it
            render()
        }
        seek(opacity) {
            opacity = it
            render()
        }
        render()
    }

    /**
     * Turns opacity 0..100 into alpha 0..255 with integer division; for example, 50 gives 127.
     */
    private fun render() = show(blend(base, top, MODES[mode].second, opacity * 255 / 100))

    override fun onSave() = done(Intent().putExtra("INTERNAL_STORAGE_FILE_BLENDER", write("blender.png")))

    companion object {
        private const val PATH_1 = "BLENDER_PATH_1"
        private const val PATH_2 = "BLENDER_PATH_2"
        // The list order is the item index, so mode 0 is Normal (SRC_OVER).
        private val MODES = listOf(
            "Normal" to PorterDuff.Mode.SRC_OVER, "Multiply" to PorterDuff.Mode.MULTIPLY,
            "Screen" to PorterDuff.Mode.SCREEN, "Overlay" to PorterDuff.Mode.OVERLAY,
            "Darken" to PorterDuff.Mode.DARKEN, "Lighten" to PorterDuff.Mode.LIGHTEN, "Add" to PorterDuff.Mode.ADD
        )

        @JvmStatic
        fun startActivityIntent(activity: Activity, path1: String, path2: String) {
            val intent = Intent(activity, MainBlenderActivity::class.java).putExtra(PATH_1, path1).putExtra(PATH_2, path2)
            activity.startActivityForResult(intent, 1995)
        }
    }
}
