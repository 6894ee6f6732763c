/*
 * Builds one mirrored bitmap from the decoded photo on each mode tap. A single unlocked flag opens
 * both locked modes at once. The video callback, if setCallBackWatchVideo was called, decides when
 * that happens; setCallBackWatchAds is the hook run before the items are built.
 */
package g3.module.mirror.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.LinearLayout
import g3.example.R
import g3.module.exposure.ui.EffectActivity
import g3.module.mirror.callback.IMirrorVideoAdsCallBack
import g3.module.mirror.util.OnSaveBitmap
import g3.module.pichmanwithhuawei.util.UtilView

/**
 * Mirror of the photo at "EXTRA_IMAGE_PATH_INPUT": one half (or quarter) of it reflected onto the
 * other. The last modes are locked until the video callback's ad has been watched. Save hands the
 * mirrored picture to [onSaveBitmap].
 */
open class MirrorReskinActivity : EffectActivity() {
    var onSaveBitmap: OnSaveBitmap? = null
    lateinit var layoutAds: LinearLayout
    private var videoCallBack: IMirrorVideoAdsCallBack? = null
    private lateinit var photo: Bitmap
    /**
     * One flag covers all locked modes and is never reset while the activity lives.
     */
    private var unlocked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor()
        layoutAds = findViewById(R.id.layoutAds)
        // An unreadable path finishes the screen before any item is built.
        photo = decode(intent.getStringExtra("EXTRA_IMAGE_PATH_INPUT")) ?: return finish()
        setCallBackWatchAds()
        items(MODES.map { ColorDrawable(Color.DKGRAY) }, MODES.indices.map(::label)) { mode ->
            val callback = videoCallBack
            // Without a callback, a locked mode is shown directly and its label keeps the lock
            // mark.
            if (locked(mode) && callback != null) {
                callback.onWatchVideoCateClick {
                    unlocked = true
                    // Every item is relabelled so the lock marks go away, then the tapped mode is
                    // shown.
                    for (i in MODES.indices) item(i).text = label(i)
                    show(mirror(photo, MODES[mode]))
                }
            } else {
                show(mirror(photo, MODES[mode]))
            }
        }
        show(mirror(photo, MODES[0]))
    }

    override fun onSave() {
        onSaveBitmap?.onSaveBitmap(result)
    }

    open fun setCallBackWatchAds() {}

    fun setCallBackWatchVideo(callback: IMirrorVideoAdsCallBack) {
        videoCallBack = callback
    }

    private fun locked(mode: Int) = mode >= LOCKED && !unlocked

    private fun label(mode: Int) = if (locked(mode)) UtilView.LOCK else NAMES[mode]

    companion object {
        private val NAMES = arrayOf("L\u2192R", "R\u2192L", "T\u2192B", "B\u2192T", "\u2196", "\u2198")
        /** Per mode, the half kept along x and along y: 0 none, 1 the first, 2 the second. */
        private val MODES = arrayOf(intArrayOf(1, 0), intArrayOf(2, 0), intArrayOf(0, 1), intArrayOf(0, 2), intArrayOf(1, 1), intArrayOf(2, 2))
        /**
         * Modes from index 4 on, the two diagonal ones, are locked.
         */
        private const val LOCKED = 4

        /**
         * Maps index i along a side of length n to the index it copies from. keep 1 reflects the
         * second half onto the first: with n = 5, 3 goes to 1, 4 goes to 0 and the middle 2 stays.
         * keep 2 reflects the first half: with n = 4, 0 goes to 3 and 1 goes to 2. keep 0 changes
         * nothing.
         */
        private fun fold(i: Int, n: Int, keep: Int) =
            if (keep == 1 && i >= n / 2 || keep == 2 && i < n / 2) n - 1 - i else i

        fun mirror(src: Bitmap, mode: IntArray): Bitmap {
            val w = src.width
            val h = src.height
            val pixels = IntArray(w * h)
            src.getPixels(pixels, 0, w, 0, 0, w, h)
            // At first each entry holds the source index for its output pixel: the row it / w is
            // folded by mode[1] and the column it % w by mode[0]. With w = 4, h = 2 and mode (1,
            // 0), pixel 6 (row 1, column 2) takes source 5.
            val out = IntArray(w * h) { fold(it / w, h, mode[1]) * w + fold(it % w, w, mode[0]) }
            // The entries are replaced in place; each is read before its own slot is written, so
            // no second array is needed.
            for (i in out.indices) out[i] = pixels[out[i]]
            return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888)
        }
    }
}
