package g3.module.cartoonmodule

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** Sets the subclass's layout before its own onCreate looks views up. */
abstract class CartoonBaseActivity : AppCompatActivity() {

    abstract fun getLayoutResourceId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())
    }
}
