package g3.modulepip.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.modulepip.listener.G3PIPListener

open class PipMainActivity : AppCompatActivity() {
    protected var pipListener: G3PIPListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pip_activity_main)
        // TODO-GAP
    }

    fun setG3PIPListener(listener: G3PIPListener) {
        pipListener = listener
    }

    fun setViewButtonSave(show: Boolean) {
        // TODO-GAP
    }

    open fun onShowAdsFilter() {}

    open fun showAdsSave() {
        saveImage()
    }

    fun saveImage() {
        // TODO-GAP
    }
}
