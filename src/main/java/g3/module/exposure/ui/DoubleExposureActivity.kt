package g3.module.exposure.ui

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.os.Bundle
import g3.example.R
import g3.module.pichmanwithhuawei.util.UtilView

/**
 * Double exposure: the photo at [PATH] with the picture chosen from the list screen-blended over
 * it at the opacity of the slider. Save returns the written image's Uri as the result's data.
 */
class DoubleExposureActivity : EffectActivity() {
    private lateinit var photo: Bitmap
    private var picture = 0
    private var opacity = 70

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setUpEditor()
        photo = decode(intent.getStringExtra(PATH)) ?: return finish()
        items(PICTURES.map { getDrawable(it)!! }, emptyList()) {
            picture = it
            render()
        }
        seek(opacity) {
            opacity = it
            render()
        }
        render()
    }

    private fun render() {
        val second = fit(BitmapFactory.decodeResource(resources, PICTURES[picture]), photo.width, photo.height)
        show(blend(photo, second, PorterDuff.Mode.SCREEN, opacity * 255 / 100))
    }

    override fun onSave() = done(Intent().setData(UtilView.save(this, result, "double_exposure.png")))

    companion object {
        const val PATH = "EXPOSURE_PATH"
        private val PICTURES = intArrayOf(R.drawable.exposure_1, R.drawable.exposure_2, R.drawable.exposure_3, R.drawable.exposure_4)
    }
}
