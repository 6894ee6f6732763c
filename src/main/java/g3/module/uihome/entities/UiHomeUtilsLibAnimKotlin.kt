package g3.module.uihome.entities

import android.view.View
import g3.module.uihome.appinterface.OnCustomClickListener

object UiHomeUtilsLibAnimKotlin {
    fun setOnCustomTouchViewScaleNotOther(view: View, listener: OnCustomClickListener) {
        // TODO-GAP
    }

    fun setOnCustomTouchViewAlphaNotOther(view: View, listener: OnCustomClickListener) {
        // TODO-GAP
    }
}
