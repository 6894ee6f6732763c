/*
 * Shows the photo from the launch extra with its person cut out, and hands the cut-out back to a
 * caller that used startActivity. onCreate runs decode, then person, and wires done only when a
 * cut-out exists. Without one it shows the plain photo and hides done, so backing out returns no
 * result. The PNG is written only when done is tapped.
 */
package g3.module.pichmanwithhuawei.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import g3.example.R
import g3.module.pichmanwithhuawei.util.UtilView

/**
 * Cuts the person out of the photo at "path_intent". Done returns, as the result's data, the Uri of
 * a PNG with the person's pixels on a transparent background.
 */
class CutBackgroundHuaweiActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.effect_editor)
        findViewById<View>(R.id.effectBack).setOnClickListener { finish() }
        val done = findViewById<TextView>(R.id.effectSave)
        done.setText(R.string.button_done)
        // A missing extra or an unreadable file gives null here, which skips segmentation below.
        val photo = UtilView.decode(intent.extras?.getString("path_intent"))
        val cutOut = photo?.let { UtilView.person(this, it) }
        if (cutOut == null) {
            done.visibility = View.GONE
            findViewById<ImageView>(R.id.effectImage).setImageBitmap(photo)
            return
        }
        findViewById<ImageView>(R.id.effectImage).setImageBitmap(cutOut)
        done.setOnClickListener {
            setResult(RESULT_OK, Intent().setData(UtilView.save(this, cutOut, "cut_background.png")))
            finish()
        }
    }

    companion object {
        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            val intent = Intent(activity, CutBackgroundHuaweiActivity::class.java)
            intent.putExtras(Bundle().apply { putString("path_intent", path) })
            // The caller's onActivityResult gets request code 10001 and, after done, RESULT_OK
            // with the Uri as data.
            activity.startActivityForResult(intent, 10001)
        }
    }
}
