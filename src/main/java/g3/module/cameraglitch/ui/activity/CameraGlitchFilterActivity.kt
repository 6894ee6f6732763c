package g3.module.cameraglitch.ui.activity

import android.graphics.Bitmap
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

open class CameraGlitchFilterActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TODO-GAP
    }

    open fun showGrallery() {}

    open fun saveFileGlitch(bitmap: Bitmap) {}
}
