package g3.module.motion.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import g3.example.R

open class MotionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.motion_activity)
        // TODO-GAP
    }
}
