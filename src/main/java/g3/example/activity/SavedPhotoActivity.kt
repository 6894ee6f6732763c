/*
 * Displays one saved photo and offers three ways out: share it through a chooser, return to
 * MenuActivity, or return there with a chosen feature and this photo's path. The continue buttons
 * are built at run time from CONTINUE_TYPES, leaving out the feature that produced the photo. path
 * is read once in onCreate and feeds the image view, the share intent and the continue extras.
 */
package g3.example.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import g3.crophoto.libsticker.myobject.ContinueWith
import g3.example.R
import java.io.File

/**
 * Shows the photo at "BUNDLE_KEY_PHOTO_SAVED_PATH"; shares it, goes home, or restarts MenuActivity
 * to continue with another feature on it. "BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY" is the feature
 * that made it, "BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY" asks before leaving on back.
 */
class SavedPhotoActivity : AppCompatActivity() {
    private var path: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.saved_activity)
        // A missing extra leaves path null: no image is loaded, share does nothing and the
        // continue extras carry a null path.
        path = intent.getStringExtra("BUNDLE_KEY_PHOTO_SAVED_PATH")
        path?.let { Glide.with(this).load(File(it)).into(findViewById<ImageView>(R.id.savedImage)) }
        findViewById<View>(R.id.savedBack).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.savedHome).setOnClickListener { gotoMenu(null) }
        findViewById<View>(R.id.savedShare).setOnClickListener { share() }
        val typeSaved = intent.getIntExtra("BUNDLE_KEY_TYPE_CONTINUE_SAVED_ACTIVITY", ContinueWith.NONE.value)
        val continueList = findViewById<LinearLayout>(R.id.savedContinueList)
        for (type in CONTINUE_TYPES) {
            // The feature that made this photo gets no button; the default NONE is not in
            // CONTINUE_TYPES, so with it every listed feature gets one.
            if (type.value == typeSaved) continue
            val button = Button(this)
            // The label comes from the enum name, e.g. COLOR_SPLASH becomes "Color splash".
            button.text = type.name.lowercase().replace('_', ' ').replaceFirstChar { it.uppercase() }
            button.setOnClickListener { gotoMenu(type) }
            continueList.addView(button)
        }
    }

    /**
     * With a feature, MenuActivity is created again so that it reads the continue extras.
     */
    private fun gotoMenu(type: ContinueWith?) {
        val intent = Intent(this, MenuActivity::class.java)
        // Home uses CLEAR_TOP with SINGLE_TOP, so a MenuActivity already on the stack is brought
        // to the front and kept; without SINGLE_TOP it is finished and started anew.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or if (type == null) Intent.FLAG_ACTIVITY_SINGLE_TOP else 0
        if (type != null) {
            intent.putExtra("KEY_VALUE_TYPE_EXTRA_CONTINUE_WITH", type.value)
            intent.putExtra("KEY_VALUE_PATH_EXTRA_CONTINUE_WITH", path)
        }
        startActivity(intent)
        finish()
    }

    private fun share() {
        // With no path the share is skipped entirely.
        val file = File(path ?: return)
        val send = Intent(Intent.ACTION_SEND)
        send.type = "image/*"
        // The content Uri comes from a FileProvider whose authority must be the package name plus
        // ".fileprovider"; an unmatched authority, or a file outside its configured paths, makes
        // getUriForFile throw IllegalArgumentException.
        send.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "$packageName.fileprovider", file))
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(send, getString(R.string.saved_share)))
    }

    override fun onBackPressed() {
        // Without the extra, or with it false, back works as normal; only true asks first, and
        // cancel keeps the screen open.
        if (!intent.getBooleanExtra("BUNDLE_KEY_SHOW_POPUP_BACK_SAVE_ACTIVITY", false)) {
            super.onBackPressed()
            return
        }
        AlertDialog.Builder(this)
            .setMessage(R.string.saved_back_message)
            .setPositiveButton(android.R.string.ok) { _, _ -> finish() }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /**
         * The features that MenuActivity.continueWith opens with a path.
         */
        private val CONTINUE_TYPES = listOf(
            ContinueWith.PHOTO_EDITOR, ContinueWith.PHOTO_FRAMES, ContinueWith.PHOTO_COLLAGE, ContinueWith.TEXT,
            ContinueWith.STICKER, ContinueWith.TATTOO, ContinueWith.CROWN, ContinueWith.SKY, ContinueWith.PORTRAIT,
            ContinueWith.SPIRAL, ContinueWith.COLOR_SPLASH, ContinueWith.DRIP, ContinueWith.DOUBLE_EXPOSURE,
            ContinueWith.BLUR_BACKGROUND, ContinueWith.BRUSH, ContinueWith.AUTO_CHANGER_BACKGROUND,
            ContinueWith.EMOJI_BACKGROUND, ContinueWith.MOTION, ContinueWith.MIRROR, ContinueWith.AUTO_FILTER,
            ContinueWith.PIP
        )
    }
}
