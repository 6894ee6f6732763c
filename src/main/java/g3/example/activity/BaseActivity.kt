package g3.example.activity

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of BlurActivity, CropActivity and PhotoFrameActivity. It installs no content: each screen
 * requests its window features and sets its own layout.
 */
open class BaseActivity : AppCompatActivity()
