/*
 * Runs a live preview into an ImageView and keeps the newest frame. capture saves that frame,
 * shows it in the saved overlay and remembers its path for the next-step buttons, which subclasses
 * handle through the open hooks. The camera starts on every resume and stops on every pause, and a
 * missing permission is asked for once per activity instance.
 */
package g3.module.module_camera.activity

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import camera.CameraSource
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import g3.example.utils.photoeditor.FileUtilsEditor
import g3.module.module_camera.utils.AppConstCamera
import g3.module.module_camera.utils.TypePhotoEditor
import mylibsutil.util.ExtraUtils

/**
 * The camera: a preview, a capture that saves the photo ("NAME_PHOTO_SAVE" + time + "FORMAT_FILE_SAVE",
 * under "PATH_FILE_SAVE_PHOTO" before Android Q) and then shows it with the next steps to choose from.
 */
open class CameraActivity : AppCompatActivity() {
    private lateinit var camera: CameraSource
    private lateinit var savedView: View
    /**
     * The latest preview frame; it is null until the first one arrives, and capture does nothing
     * then.
     */
    private var frame: Bitmap? = null
    /**
     * The path of the last saved photo; it stays empty until a capture succeeds.
     */
    private var pathSave = ""
    /**
     * Limits the permission request to one per instance, since the dialog pauses and resumes the
     * activity and onResume would otherwise ask again.
     */
    private var asked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_activity)
        camera = CameraSource(this)
        savedView = findViewById(R.id.cameraSaved)
        // ContinueWith.NONE's value, passed as typeContinue by every editor button.
        val none = ContinueWith.NONE.value
        onClick(R.id.cameraBack) { onBackPressed() }
        onClick(R.id.cameraCapture) { capture() }
        onClick(R.id.cameraGallery) { showLibGallery() }
        // The lambdas read pathSave when tapped, so they pass the latest saved path, not the empty
        // one from onCreate.
        onClick(R.id.cameraEditor) { nextPhotoEditor(TypePhotoEditor.PHOTO_EDITOR, pathSave, none) }
        onClick(R.id.cameraFrame) { nextPhotoEditor(TypePhotoEditor.PHOTO_FRAME, pathSave, none) }
        onClick(R.id.cameraCollage) { nextPhotoEditor(TypePhotoEditor.PHOTO_COLLAGE, pathSave, none) }
        onClick(R.id.cameraFrames) { onPhotoFrames(pathSave) }
        onClick(R.id.cameraPortrait) { libPor(pathSave) }
        onClick(R.id.cameraClose) { hideSaved() }
    }

    private fun onClick(id: Int, action: () -> Unit) = findViewById<View>(id).setOnClickListener { action() }

    override fun onResume() {
        super.onResume()
        startCamera()
    }

    private fun startCamera() {
        val preview = findViewById<ImageView>(R.id.cameraPreview)
        // start returns false when the preview can't run; only then, and only once, is the
        // permission requested.
        if (!camera.start { frame = it; preview.setImageBitmap(it) } && !asked) {
            asked = true
            requestPermissions(arrayOf(Manifest.permission.CAMERA), 1)
        }
    }

    override fun onPause() {
        // Paired with startCamera in onResume, so the camera runs only while the screen is in
        // front.
        camera.stop()
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any request code lands here. An empty result, as from a cancelled dialog, or a denial
        // calls onStopCamera.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) startCamera() else onStopCamera()
    }

    private fun capture() {
        val bitmap = frame ?: return
        val name = intent.getStringExtra("NAME_PHOTO_SAVE") + System.currentTimeMillis()
        // The intent must carry FORMAT_FILE_SAVE; capture throws without it.
        val format = intent.getStringExtra("FORMAT_FILE_SAVE")!!
        val files = FileUtilsEditor(this) {}
        if (files.isAtLeastQ) {
            // From Android Q on, the photo goes through FileUtilsEditor into
            // AppConstCamera.folderName, and a null value from its callback shows nothing.
            files.saveExternal(bitmap, name, format, "image/jpeg", AppConstCamera.folderName) { it?.let(::showSaved) }
        } else {
            // Before Q the path is PATH_FILE_SAVE_PHOTO + name + format: "/dir/" + "IMG_12345" +
            // ".jpg" gives "/dir/IMG_12345.jpg". The overlay opens only if the write reports
            // success.
            val path = intent.getStringExtra("PATH_FILE_SAVE_PHOTO") + name + format
            if (ExtraUtils.saveBitmapToJPG(bitmap, path)) showSaved(path)
        }
    }

    private fun showSaved(path: String) {
        pathSave = path
        // Shows the in-memory frame, not a reload of the saved file.
        findViewById<ImageView>(R.id.cameraSavedImage).setImageBitmap(frame)
        savedView.visibility = View.VISIBLE
        viewSaveShow()
    }

    private fun hideSaved() {
        savedView.visibility = View.GONE
        goneViewSave()
    }

    override fun onBackPressed() {
        // Back first closes the saved overlay; only when the overlay is hidden does onBack run and
        // the screen close.
        if (savedView.visibility == View.VISIBLE) {
            hideSaved()
        } else {
            onBack()
            super.onBackPressed()
        }
    }

    /**
     * These open methods do nothing here; subclasses supply the navigation and ads behind them.
     */
    open fun nextPhotoEditor(type_photo_editor: TypePhotoEditor, pathFile: String, typeContinue: Int) {}
    open fun nextPhotoEditorActivity(type_photo_editor: TypePhotoEditor, pathFile: String, typeContinue: Int) {}
    open fun goneViewSave() {}
    open fun onPhotoFrames(pathFile: String) {}
    open fun onBack() {}
    open fun showLibGallery() {}
    open fun libPor(pathSave: String) {}
    open fun viewSaveShow() {}
    open fun onStopCamera() {}
}
