package g3.modulefastdoubleexposure.ui

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class G3FastDoubleExposure : AppCompatActivity() {
    companion object {
        @JvmStatic
        fun startActivity(path1: String, path2: String, activity: Activity) {
            // TODO-GAP
        }
    }
}
