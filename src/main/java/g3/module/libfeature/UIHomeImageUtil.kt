/*
 * Loads a picture into an ImageView with Glide, letting Glide resolve what kind of source it is.
 */
package g3.module.libfeature

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

class UIHomeImageUtil {
    /** [source] is a drawable resource id or an image file's path. */
    fun setImage(context: Context, target: ImageView, source: Any) {
        Glide.with(context).load(source).into(target)
    }
}
