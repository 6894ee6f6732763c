package g3.example.activity

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class MainAutoFilter : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startActivity(path: String, activity: Activity) {
            // TODO-GAP
        }
    }
}
