package g3.module.libfeature

import android.content.Context
import android.widget.ImageView

class UIHomeImageUtil {
    fun setImage(context: Context, target: ImageView, source: Any) {
        // TODO-GAP
    }
}
