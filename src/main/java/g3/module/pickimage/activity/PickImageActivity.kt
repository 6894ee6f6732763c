/*
 * Builds the image list once in onCreate and shows it in a grid through PickImageAdapter; the
 * chosen paths are kept in selected, in the order they were tapped. In single mode the first tap
 * selects and finishes. In multiple mode taps toggle paths up to maxImage; each change redraws the
 * grid so cell numbers follow the selection, then refreshes the title and the done button. done
 * returns nothing while selected is empty.
 */
package g3.module.pickimage.activity

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.example.AppConst
import g3.example.R
import g3.module.pickimage.adapter.PickImageAdapter
import java.io.File

/**
 * Lists the images of the external Pictures and DCIM folders, newest first. "KEY_PICK_IMAGE" is
 * "PICK_A_PHOTO" (a tap returns that photo) or "PICK_MULTIPLE_PHOTO" (taps select up to
 * "KEY_NUMBER_IMAGE", done returns them). The paths come back under "KEY_GET_IMAGE".
 */
open class PickImageActivity : AppCompatActivity() {
    private val images = arrayListOf<String>()
    private val selected = arrayListOf<String>()
    private var isMultiple = false
    private var maxImage = AppConst.MAX_SIZE_SELECT_PHOTO
    private lateinit var adapter: PickImageAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pickimage_activity)
        isMultiple = intent.getStringExtra("KEY_PICK_IMAGE") == "PICK_MULTIPLE_PHOTO"
        maxImage = intent.getIntExtra("KEY_NUMBER_IMAGE", AppConst.MAX_SIZE_SELECT_PHOTO)
        // Walks each folder recursively; onEnter skips a directory that is hidden or holds the
        // NO_MEDIA file, along with everything below it. Files are kept by lowercase extension and
        // sorted newest first before their paths are taken.
        images.addAll(listOf(Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_DCIM)
            .flatMap { Environment.getExternalStoragePublicDirectory(it).walk()
                .onEnter { dir -> !dir.isHidden && !File(dir, AppConst.NO_MEDIA).exists() }
                .filter { file -> file.isFile && file.extension.lowercase() in AppConst.IMAGE_ACCEPT_EXTENSIONS }
                .toList() }
            .sortedByDescending { it.lastModified() }.map { it.path })

        // The mark is the path's 1-based place in selected, or null: with selected [a, b], b shows
        // "2". Click positions index straight into images, which does not change after this point.
        adapter = PickImageAdapter(images, { path -> selected.indexOf(path).takeIf { it >= 0 }?.let { "${it + 1}" } }) { onImageClick(images[it]) }
        val list = findViewById<RecyclerView>(R.id.pickimageList)
        list.layoutManager = GridLayoutManager(this, AppConst.COLUMNS_GRID_GALLERY)
        list.adapter = adapter
        findViewById<View>(R.id.pickimageEmpty).visibility = if (images.isEmpty()) View.VISIBLE else View.GONE
        findViewById<View>(R.id.pickimageBack).setOnClickListener { finish() }
        findViewById<View>(R.id.pickimageDone).visibility = if (isMultiple) View.VISIBLE else View.GONE
        findViewById<View>(R.id.pickimageDone).setOnClickListener { done() }
        updateTitle()
    }

    private fun onImageClick(path: String) {
        if (!isMultiple) {
            selected.add(path)
            done()
            return
        }
        // remove succeeds only for a path that is already selected, which deselects it; otherwise
        // the path is added unless maxImage is reached.
        if (!selected.remove(path)) {
            if (selected.size >= maxImage) {
                Toast.makeText(this, getString(R.string.pickimage_max, maxImage), Toast.LENGTH_SHORT).show()
                return
            }
            selected.add(path)
        }
        // Redraws every cell, since a removal renumbers the later paths: removing a from [a, b, c]
        // turns b into 1 and c into 2.
        adapter.notifyDataSetChanged()
        updateTitle()
    }

    private fun updateTitle() {
        findViewById<TextView>(R.id.pickimageTitle).text =
            if (isMultiple) "${selected.size}/$maxImage" else getString(R.string.pickimage_title)
        findViewById<View>(R.id.pickimageDone).isEnabled = selected.isNotEmpty()
    }

    private fun done() {
        if (selected.isEmpty()) return
        setResult(RESULT_OK, Intent().putStringArrayListExtra("KEY_GET_IMAGE", ArrayList(selected)))
        finish()
    }

    fun hideAds() {
        findViewById<View>(R.id.mgLayoutAds).visibility = View.GONE
    }
}
