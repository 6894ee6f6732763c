/*
 * Builds the portrait result by blurring the whole photo and drawing the person cut-out over it,
 * redrawing into result each time the bar is released. Saving writes result. saveShowAds is the
 * hook subclasses override to show an ad before resultAds returns the Uri.
 */
package g3.module.libpotrait.ui.activity

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.example.components.blur.BlurBitmap
import g3.module.pichmanwithhuawei.util.UtilView

/**
 * Blurs the background around the person of the photo at "PATH_INTENT_PORTRAIT"; the bar sets the
 * blur radius (at least 2). Save hands the written image's Uri to saveShowAds.
 */
open class PortraitReskinActivity : AppCompatActivity(), SeekBar.OnSeekBarChangeListener {
    lateinit var layoutAdsPortrait: LinearLayout
    private lateinit var photo: Bitmap
    private var cutOut: Bitmap? = null
    private lateinit var result: Bitmap

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.effect_editor)
        layoutAdsPortrait = findViewById(R.id.layoutAds)
        findViewById<View>(R.id.effectBack).setOnClickListener { onBackPressed() }
        // A missing or unreadable path finishes the screen, and the return leaves the rest of
        // onCreate undone.
        photo = UtilView.decode(intent.extras?.getString("PATH_INTENT_PORTRAIT")) ?: return finish()
        // When this is null, blur draws no cut-out and the result is the blurred photo alone.
        cutOut = UtilView.person(this, photo)
        findViewById<View>(R.id.effectSave).setOnClickListener { saveShowAds(UtilView.save(this, result, "portrait.png")) }
        val seek = findViewById<SeekBar>(R.id.effectSeek)
        seek.visibility = View.VISIBLE
        // The starting strength of 10 is drawn once below, before any touch.
        seek.progress = 10
        seek.setOnSeekBarChangeListener(this)
        blur(seek.progress)
    }

    /** Shows "Save" when true, "Done" when the result goes on to another screen. */
    fun setViewButtonSave(show: Boolean) {
        findViewById<TextView>(R.id.effectSave).setText(if (show) R.string.button_save else R.string.button_done)
    }

    /**
     * By default the result is returned at once; subclasses can show an ad first and then call
     * resultAds.
     */
    open fun saveShowAds(uri: Uri) {
        resultAds(uri)
    }

    fun resultAds(uri: Uri) {
        setResult(RESULT_OK, Intent().setData(uri))
        finish()
    }

    private fun blur(strength: Int) {
        result = Bitmap.createBitmap(photo.width, photo.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(result)
        // The radius is at least 2, so progress 0 and 1 both blur with 2. A null blur result falls
        // back to the sharp photo.
        canvas.drawBitmap(BlurBitmap.blurBitmap(photo, 1.0f, maxOf(2, strength)) ?: photo, 0f, 0f, null)
        cutOut?.let { canvas.drawBitmap(it, 0f, 0f, null) }
        findViewById<ImageView>(R.id.effectImage).setImageBitmap(result)
    }

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
    override fun onStartTrackingTouch(seekBar: SeekBar) {}
    /**
     * Redraws only on release, not on every progress step, since each call blurs the full photo.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        blur(seekBar.progress)
    }
}
