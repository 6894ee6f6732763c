/*
 * Camera screen that fills in the base camera's hooks: it routes captured photos to the editor,
 * frame, gallery and portrait screens, and mirrors camera state into the shared GlobalApplication
 * flags. onCreate switches to fullscreen before super.onCreate, then loads small native ads into
 * two containers. onBack sets isBack, which stops onStopCamera from finishing the screen and
 * setting startCamera. The editor and frame screens are opened with request codes 1011 and 106,
 * and onActivityResult only branches on 106.
 */
package g3.example.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout

import com.orhanobut.hawk.Hawk

import g3.example.GlobalApplication
import g3.example.R
import g3.module.module_camera.activity.CameraActivity
import g3.module.module_camera.utils.TypePhotoEditor
import g3.moduleconnectlibwithads.InstanceConnectLibWithAds

import mylibsutil.util.SharePrefUtils

class MainCameraActivity : CameraActivity() {

    /**
     * Set only by onBack; it tells onStopCamera whether the stop comes from leaving through back.
     */
    private var isBack = false

    /**
     * Null until onCreate finds R.id.llAdsCamera, so showAds must run after that lookup.
     */
    private var layoutAdsCamera: LinearLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The window feature and fullscreen flags are set before super.onCreate, because
        // requestWindowFeature has to come before any content is added to the window.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)
        // Looked up after super.onCreate, because the views have to be in the layout by then for
        // findViewById to return them.
        layoutAdsCamera = findViewById(R.id.llAdsCamera)
        showAds()

        InstanceConnectLibWithAds.loadAdsNative(
                findViewById(
                    R.id.llViewHomeAds
                ),
                InstanceConnectLibWithAds.nativeSmall
            )
    }

    override fun nextPhotoEditor(
        type_photo_editor: TypePhotoEditor,
        pathFile: String,
        typeContinue: Int
    ) {
        // Delegates straight to nextPhotoEditorActivity, so both hooks open the same editor
        // screen.
        nextPhotoEditorActivity(type_photo_editor, pathFile, typeContinue)
    }

    override fun nextPhotoEditorActivity(
        type_photo_editor: TypePhotoEditor,
        pathFile: String,
        typeContinue: Int
    ) {

        // Maps the camera module's TypePhotoEditor onto the app's enum of the same name; each
        // listed value maps to the same-named constant, and the initial PHOTO_EDITOR covers any
        // value not listed.
        var typePEditor: g3.example.enums.TypePhotoEditor = g3.example.enums.TypePhotoEditor.PHOTO_EDITOR
        when (type_photo_editor) {
            TypePhotoEditor.PHOTO_EDITOR -> {
                typePEditor = g3.example.enums.TypePhotoEditor.PHOTO_EDITOR
            }
            TypePhotoEditor.PHOTO_FRAME -> {
                typePEditor = g3.example.enums.TypePhotoEditor.PHOTO_FRAME
            }
            TypePhotoEditor.PHOTO_COLLAGE -> {
                typePEditor = g3.example.enums.TypePhotoEditor.PHOTO_COLLAGE
            }
        }


        val intent = Intent(this, PhotoEditorActivity::class.java)
        intent.putExtra("BUNDLE_KEY_PATH_FILE_EDITOR", pathFile)
        intent.putExtra("BUNDLE_KEY_TYPE_PHOTO_EDITOR", typePEditor)
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_WITH", typeContinue)
        // onActivityResult has no branch for 1011, so only super.onActivityResult receives this
        // result.
        startActivityForResult(intent, 1011)
    }

    override fun goneViewSave() {
        GlobalApplication.isCapView = false
    }

    override fun onPhotoFrames(pathFile: String) {
        val intent = Intent(this, PhotoFrameActivity::class.java)
        intent.putExtra(
            "KEY_BUNDLE_PATH_FILE", pathFile
        )
        startActivityForResult(
            intent, 106
        )
    }

    override fun onBack() {
        // isBack is set before onStopCamera can run, so that stop neither finishes the screen nor
        // sets startCamera, and the four shared flags are reset.
        isBack = true
        GlobalApplication.startCamera = false
        GlobalApplication.startActivity = false
        GlobalApplication.isCapView = false
        GlobalApplication.isNextActivity = false
    }

    private fun showAds(){
        InstanceConnectLibWithAds.loadAdsNative(layoutAdsCamera,InstanceConnectLibWithAds.nativeSmall)
    }

    override fun showLibGallery() {
        // Storing -1 under this key is the same value the glitch camera stores before opening
        // PhotoGalleryActivity.
        SharePrefUtils.putInt(
            "POSITION_ITEM_MY_PHOTO_CLICK_MENU",
            -1
        )

        startActivity(Intent(this, PhotoGalleryActivity::class.java))
        // isNextActivity is raised only after the gallery launch has been requested.
        GlobalApplication.isNextActivity = true
    }

    override fun libPor(pathSave: String) {
        // An empty save path skips the portrait screen; a non-empty one is passed on with the
        // "START_MENU" tag.
        if (pathSave.isNotEmpty())
            MainPortraitActivity.startActivity(pathSave, this, "START_MENU")
    }

    override fun viewSaveShow() {
        GlobalApplication.isCapView = true
    }

    override fun onStopCamera() {

        // Only a stop that isn't from backing out marks startCamera true and closes this screen.
        if (!isBack) {
            GlobalApplication.startCamera = true
            finish()
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK, including a cancel, end here after super has seen them.
        if (resultCode != Activity.RESULT_OK) return
        when (requestCode) {
            106 -> {
                if (data == null) return
                data.getStringExtra("BUNDLE_KEY_FRAME_PATH")?.let { }

            }
        }
    }

    companion object {
        @JvmStatic
        fun clearDataSticker() {
            // Replaces the stored sticker path list with an empty list; @JvmStatic lets Java
            // callers use MainCameraActivity.clearDataSticker().
            Hawk.put("PATH_CACHE_STICKER", arrayListOf<String>())
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
