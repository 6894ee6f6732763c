/*
 * Lists the photo paths that ReadFileLib returns for the app's save folder in a grid and hands a
 * tapped one to SavedPhotoActivity. The adapter and the loader callback share one list, photos, so
 * the callback refills it in place and then notifies the adapter. The stored position is read
 * before loading and is used only once the list has been filled.
 */
package g3.example.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.AppConst
import g3.example.R
import g3.module.homecropactivity.data.ReadFileLib
import g3.module.pickimage.adapter.PickImageAdapter
import mylibsutil.util.SharePrefUtils
import java.io.File

/**
 * My photos: the photos saved in the app's folder of the shared Pictures, newest first. A tap opens
 * one on the saved screen; "POSITION_ITEM_MY_PHOTO_CLICK_MENU" is the one to open at start (-1: none).
 */
class PhotoGalleryActivity : AppCompatActivity() {
    /**
     * Kept as one list object for the whole screen: the adapter reads it directly, so it is
     * refilled rather than replaced.
     */
    private val photos = arrayListOf<String>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_activity)
        findViewById<View>(R.id.galleryBack).setOnClickListener { finish() }
        val list = findViewById<RecyclerView>(R.id.galleryList)
        list.layoutManager = GridLayoutManager(this, AppConst.COLUMNS_GRID_GALLERY)
        list.adapter = PickImageAdapter(photos, { null }) { openPhoto(it) }
        val position = SharePrefUtils.getInt("POSITION_ITEM_MY_PHOTO_CLICK_MENU", -1)
        ReadFileLib { images ->
            photos.clear()
            photos.addAll(images.map { it.path })
            list.adapter?.notifyDataSetChanged()
            findViewById<View>(R.id.galleryEmpty).visibility = if (photos.isEmpty()) View.VISIBLE else View.GONE
            // Only a position inside the loaded list opens a photo: -1, or 5 when only three
            // photos exist, does nothing.
            if (position in photos.indices) openPhoto(position)
        }.readFile(File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), AppConst.FOLDER_SAVE_PHOTO).path)
    }

    private fun openPhoto(position: Int) {
        val intent = Intent(this, SavedPhotoActivity::class.java)
        intent.putExtra("BUNDLE_KEY_PHOTO_SAVED_PATH", photos[position])
        // NONE leaves every continue feature available on the saved screen, and false lets back
        // leave without a prompt.
        intent.putExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.NONE.value)
        intent.putExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", false)
        startActivity(intent)
    }
}
