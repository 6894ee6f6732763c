package g3.example.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class EditTravelActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TODO-GAP
    }
}
