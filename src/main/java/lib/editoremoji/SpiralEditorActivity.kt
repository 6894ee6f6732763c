package lib.editoremoji

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class SpiralEditorActivity : AppCompatActivity() {
    companion object {
        const val KEY_PATH_FILE_EMOJI_EDITOR = "KEY_PATH_FILE_EMOJI_EDITOR"
        const val KEY_TAB = "KEY_TAB"
        const val TAB_SPIRAL = 0
        const val TAB_COLOR_SPLASH = 1
        const val TAB_BACKGROUND = 2
        var IS_TAB = TAB_SPIRAL
    }

    val OPACITY_DEFAULT = 100
    var callApiUtils: CallApiUtils? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.spiral_activity_editor)
        // TODO-GAP
    }

    fun setBitmapCurrent(bitmap: Bitmap) {
        // TODO-GAP
    }

    fun blurImage() {
        // TODO-GAP
    }

    fun changeOpacity(opacity: Int) {
        // TODO-GAP
    }

    fun clickTabBackground() {
        // TODO-GAP
    }

    fun clickTabEffect() {
        // TODO-GAP
    }

    internal fun closeViewTextOn() {
        // TODO-GAP
    }
}
