package g3.module.mirror.ui

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.module.mirror.callback.IMirrorVideoAdsCallBack
import g3.module.mirror.util.OnSaveBitmap

open class MirrorReskinActivity : AppCompatActivity() {
    var onSaveBitmap: OnSaveBitmap? = null
    lateinit var layoutAds: LinearLayout
    private var videoCallBack: IMirrorVideoAdsCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mirror_activity)
        layoutAds = findViewById(R.id.layoutAds)
        setCallBackWatchAds()
        // TODO-GAP
    }

    fun setViewButtonSave(show: Boolean) {
        // TODO-GAP
    }

    open fun setCallBackWatchAds() {}

    fun setCallBackWatchVideo(callback: IMirrorVideoAdsCallBack) {
        videoCallBack = callback
    }
}
