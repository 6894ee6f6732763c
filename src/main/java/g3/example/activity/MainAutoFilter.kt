/*
 * Decodes the photo at AUTO_FILTER_PATH, builds one 96 x 96 preview for each entry of FILTERS, and
 * shows the full photo with the tapped filter. Save and edit both go through finishWith, which
 * writes the image and returns the current filter's name. Only the position differs between them.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import g3.example.R
import g3.module.exposure.ui.EffectActivity

/**
 * Auto filter: the photo with each named filter as a preview; the chosen one is applied. Save
 * returns the written file's path as "MDSF_PATH_SHARE" with position -1; edit returns it with the
 * filter's "MDSF_DATA_SUCCESS_NAME_EN" and "MDSF_DATA_SUCCESS_POSITION" (request 1002).
 */
class MainAutoFilter : EffectActivity() {
    private lateinit var photo: Bitmap
    /**
     * Index into FILTERS of the last tapped preview; it stays 0 until a preview is tapped.
     */
    private var filter = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor()
        // return finish() ends onCreate when the path is missing or the photo does not decode.
        photo = decode(intent.getStringExtra(PATH)) ?: return finish()
        // The previews are filtered from one small copy, not from the full photo.
        val thumb = fit(photo, 96, 96)
        items(FILTERS.map { BitmapDrawable(resources, filtered(thumb, it.second)) }, FILTERS.map { it.first }) {
            filter = it
            show(filtered(photo, FILTERS[it].second))
        }
        // Edit returns the filter's index as the position; save passes -1 instead.
        action(R.string.button_edit) { finishWith(filter) }
        show(photo)
    }

    override fun onSave() = finishWith(-1)

    /**
     * Both paths report the current filter's name, so with no tap yet the name is that of
     * FILTERS[0].
     */
    private fun finishWith(position: Int) = done(
        Intent().putExtra("MDSF_PATH_SHARE", write("auto_filter.png"))
            .putExtra("MDSF_DATA_SUCCESS_NAME_EN", FILTERS[filter].first)
            .putExtra("MDSF_DATA_SUCCESS_POSITION", position)
    )

    companion object {
        private const val PATH = "AUTO_FILTER_PATH"

        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            activity.startActivityForResult(Intent(activity, MainAutoFilter::class.java).putExtra(PATH, path), 1002)
        }
    }
}
