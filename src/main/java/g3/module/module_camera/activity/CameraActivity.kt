package g3.module.module_camera.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.module.module_camera.utils.TypePhotoEditor

open class CameraActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.camera_activity)
        // TODO-GAP
    }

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
