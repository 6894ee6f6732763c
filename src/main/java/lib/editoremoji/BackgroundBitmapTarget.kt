/*
 * Glide target that passes a loaded background bitmap to SpiralEditorActivity. It shows the
 * original in the background layer and gives the activity a mutable copy. It then resets blur to 5
 * and opacity to the default and refreshes whichever tab is current.
 */
package lib.editoremoji

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class BackgroundBitmapTarget(private val activity: SpiralEditorActivity) : CustomTarget<Bitmap>() {
    override fun onResourceReady(bitmapBg: Bitmap, transition: Transition<in Bitmap>?) {

        activity.findViewById<ImageView>(R.id.layerBg).setImageBitmap(bitmapBg)
        // The copy is requested as mutable, so the activity can change its bitmap while the
        // ImageView keeps showing the loaded one.
        val mBitmap = bitmapBg.copy(bitmapBg.config, true)
        activity.setBitmapCurrent(mBitmap)
        activity.findViewById<SeekBar>(R.id.seekBarBlur).progress = 5
        activity.blurImage()
        activity.changeOpacity(activity.OPACITY_DEFAULT)
        if (SpiralEditorActivity.currentTab == SpiralEditorActivity.TAB_BACKGROUND)
            activity.clickTabBackground()
        else if (SpiralEditorActivity.currentTab == SpiralEditorActivity.TAB_COLOR_SPLASH) {
            activity.clickTabEffect()
            Log.d("showPhoto", "showPhoto=" + SpiralEditorActivity.currentTab)
            activity.findViewById<ZoomImageView>(R.id.layerNeonBackend).visibility = View.GONE
            activity.findViewById<ZoomImageView>(R.id.layerNeonFrontend).visibility = View.GONE

            activity.callApiUtils?.noneSpiral()
        }
    }

    override fun onLoadCleared(placeholder: Drawable?) {}
}
