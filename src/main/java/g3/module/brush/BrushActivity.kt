package g3.module.brush

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class BrushActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            // TODO-GAP
        }
    }
}
