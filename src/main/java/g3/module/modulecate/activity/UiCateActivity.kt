package g3.module.modulecate.activity

import android.os.Bundle
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity

open class UiCateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // TODO-GAP
    }

    open fun intentDataEdit(linkImageData: String) {}

    open fun intentPickImage() {}

    fun setView(view: LinearLayout) {
        // TODO-GAP
    }
}
