/*
 * Fetches the category list as JSON and shows it in a two-column grid. A tap downloads that frame
 * image, saves it as photocreativetmp.png in internal storage and finishes with RESULT_OK. A
 * loading indicator covers both network steps and is hidden on every outcome. A failed list load
 * closes the screen, while a failed frame download leaves it open for another tap.
 */
package g3.example.activity

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import g3.example.AppConst
import g3.example.R
import g3.example.adapter.FrameCreativeCategoryReskinAdapter
import g3.example.creativeframe.data.entities.ListPhotoFrame
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import lib.mylibutils.UtilLibKotlin
import mylibsutil.myinterface.IOnResourceReady
import mylibsutil.util.ExtraUtils
import mylibsutil.util.T
import mylibsutil.util.UtilLib
import java.io.Serializable

/**
 * Lists the creative frame categories of the content server. A tap downloads that frame and
 * returns BUNDLE_KEY_FRAME_PATH and BUNDLE_KEY_FRAME_SELECTED (MenuActivity's request 1101).
 */
class PhotoCreativeActivity : AppCompatActivity() {
    /**
     * Gson target for the JSON. start_link is the base shared by all frames, and the defaults let
     * a missing field stay empty.
     */
    private class CreativeData(val start_link: String = "", val listPhotoFrame: List<ListPhotoFrame> = emptyList())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.frame_activity_creative)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        UtilLib.getInstance().showLoading(this)
        /**
         * The request path is /API/ + FOLDER_API + /creative_frames.json; NAME_FILE_JSON already
         * begins with a slash.
         */
        ManagerStorage.getStringFromUrl(this, "/API/" + AppConst.FOLDER_API + NAME_FILE_JSON, object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(str: String) {
                UtilLib.getInstance().hideLoading()
                val data = Gson().fromJson(str, CreativeData::class.java)
                // Each frame gets the shared start link copied in, because download builds the
                // address from the item alone.
                data.listPhotoFrame.forEach { it.startLink = data.start_link }
                val list = findViewById<RecyclerView>(R.id.rvCreativeFrame)
                list.layoutManager = GridLayoutManager(this@PhotoCreativeActivity, 2)
                // Only the tapped item is used; the callback's first argument is ignored.
                list.adapter = FrameCreativeCategoryReskinAdapter(this@PhotoCreativeActivity, data.listPhotoFrame) { _, item -> download(item) }
            }

            override fun OnFailListener() {
                UtilLib.getInstance().hideLoading()
                T.show(R.string.message_not_connect_network)
                finish()
            }
        })
    }

    private fun download(item: ListPhotoFrame) {
        UtilLib.getInstance().showLoadingWithMessage(this, getString(R.string.message_download))
        // The address is startLink/folder%2Fframe, so the slash between folder and frame is sent
        // encoded as %2F.
        ExtraUtils.downloadImage(this, "${item.startLink}/${item.folder}%2F${item.frame}", object : IOnResourceReady {
            override fun OnResourceReady(bitmap: Bitmap) {
                UtilLib.getInstance().hideLoading()
                // Every frame is saved under this same file name.
                val path = UtilLibKotlin.saveToInternalStorage(this@PhotoCreativeActivity, bitmap, "photocreativetmp.png", true, Bitmap.CompressFormat.PNG)
                val result = Intent()
                result.putExtra("BUNDLE_KEY_FRAME_PATH", path)
                // The item travels as Serializable, so ListPhotoFrame must implement it or this
                // cast throws.
                result.putExtra("BUNDLE_KEY_FRAME_SELECTED", item as Serializable)
                setResult(RESULT_OK, result)
                finish()
            }

            override fun onLoadFailed() {
                UtilLib.getInstance().hideLoading()
                T.show(R.string.message_not_connect_network)
            }

            override fun onLoadCleared() {
                // A cleared load only hides the indicator; the screen stays open with no result.
                UtilLib.getInstance().hideLoading()
            }
        })
    }

    companion object {
        private const val NAME_FILE_JSON = "/creative_frames.json"
    }
}
