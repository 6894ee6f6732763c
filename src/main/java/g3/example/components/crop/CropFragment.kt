/*
 * Creates a CropImageView for its CropActivity, loads the bitmap from the Uri's file path, and
 * sets the oval shape and fixed ratio from the preset. onCreateView registers the fragment and its
 * options with the activity only after the view exists, so the activity's later calls reach a
 * ready view.
 */
package g3.example.components.crop

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import g3.example.activity.CropActivity

/**
 * Hosts the crop view over the Uri's bitmap. RECT starts free, CIRCULAR is an oval locked to 1 : 1;
 * the activity is told of the fragment and of its starting options, and receives the crop.
 */
class CropFragment(private val activity: CropActivity, private val preset: CropPreset, private val uri: Uri?) : Fragment() {
    private var cropView: CropImageView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = CropImageView(activity)
        view.onCropListener = activity
        view.oval = preset == CropPreset.CIRCULAR
        // Only the Uri's path is decoded as a file; a null path or a file that cannot be decoded
        // leaves the view with no bitmap.
        uri?.path?.let { BitmapFactory.decodeFile(it) }?.let { view.setImageBitmap(it) }
        cropView = view
        val options = CropImageViewOptions()
        options.fixAspectRatio = view.oval
        setCropImageViewOptions(options)
        activity.setCurrentFragment(this)
        activity.setCurrentOptions(options)
        return view
    }

    fun getCropView(): CropImageView? = cropView

    fun setCropImageViewOptions(options: CropImageViewOptions) {
        cropView?.setAspectRatio(options.fixAspectRatio, options.aspectRatio.first, options.aspectRatio.second)
    }

    fun setInitialCropRect(bitmap: Bitmap) {
        // With no bitmap yet the given one is loaded; otherwise only the window resets over the
        // bitmap already shown.
        cropView?.let { if (it.bitmap == null) it.setImageBitmap(bitmap) else it.resetCropRect() }
    }
}
