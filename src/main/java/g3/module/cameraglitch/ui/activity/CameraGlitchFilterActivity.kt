package g3.module.cameraglitch.ui.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import camera.CameraSource
import g3.example.R
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.module.cameraglitch.util.Utils

/** The glitch camera: the preview through the chosen glitch filter; a capture saves what it shows. */
open class CameraGlitchFilterActivity : AppCompatActivity() {
    private lateinit var camera: CameraSource
    private lateinit var filterList: LinearLayout
    private var frame: Bitmap? = null
    private var shown: Bitmap? = null
    private var filter = 0
    private var asked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.glitch_activity)
        camera = CameraSource(this)
        filterList = findViewById(R.id.glitchFilters)
        Utils.filters.forEachIndexed { i, f ->
            val button = Button(this)
            button.setText(f.first)
            button.setOnClickListener {
                filter = i
                show()
            }
            filterList.addView(button)
        }
        show()
        findViewById<View>(R.id.glitchBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.glitchGallery).setOnClickListener { showGallery() }
        findViewById<View>(R.id.glitchCapture).setOnClickListener {
            shown?.let {
                saveFileGlitch(it)
                Toast.makeText(this, R.string.camera_captured, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    private fun startCamera() {
        if (!camera.start { frame = it; show() } && !asked) {
            asked = true
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onPause() {
        camera.stop()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera() else finish()
    }

    private fun show() {
        for (i in 0 until filterList.childCount) {
            filterList.getChildAt(i).setBackgroundColor(getColor(if (i == filter) R.color.camera_filter_chosen else R.color.camera_filter_item))
        }
        val (_, shift, lines) = Utils.filters[filter]
        shown = frame?.let { Utils.glitch(it, shift, lines) }
        findViewById<ImageView>(R.id.glitchPreview).setImageBitmap(shown)
    }

    open fun showGallery() {}

    /** Saves the captured [bitmap] in the glitch folder of the shared Pictures. */
    open fun saveFileGlitch(bitmap: Bitmap) {
        FileUtilsEditor(this) {}.saveExternal(bitmap, "glitch" + System.currentTimeMillis(), ".jpg", "image/jpeg", Utils.folderGlitch) {}
    }
}
