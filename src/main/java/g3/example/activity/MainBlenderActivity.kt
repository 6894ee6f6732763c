package g3.example.activity

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class MainBlenderActivity : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startActivityIntent(activity: Activity, path1: String, path2: String) {
            // TODO-GAP
        }
    }
}
