/*
 * Lists PLACES as tappable text items with their pictures. A tap records the index in the shared
 * place and calls the intentPickImage hook, which subclasses fill in.
 */
package g3.module.modulecate.activity

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import g3.example.R

/** The travel places; a tap on one asks for the photo to take there. */
open class UiCateActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.cate_activity)
        findViewById<View>(R.id.cateBack).setOnClickListener { finish() }
        val list = findViewById<LinearLayout>(R.id.cateList)
        // Items follow PLACES order, so the index stored below matches the list position.
        PLACES.forEachIndexed { i, (name, image) ->
            val item = TextView(this)
            item.setText(name)
            // The picture goes above the name.
            item.setCompoundDrawablesWithIntrinsicBounds(0, image, 0, 0)
            item.gravity = Gravity.CENTER
            item.setPadding(0, 24, 0, 24)
            item.setOnClickListener {
                // Written before the hook, so a subclass picking the photo can already read it;
                // because it lives in the companion, it outlives this activity.
                place = i
                intentPickImage()
            }
            list.addView(item)
        }
    }

    open fun intentDataEdit(linkImageData: String) {}

    open fun intentPickImage() {}

    fun setView(view: LinearLayout) {
        // Adds into the cateAds container, so it works only after onCreate has set the layout.
        findViewById<LinearLayout>(R.id.cateAds).addView(view)
    }

    companion object {
        /** Each place's name and background. */
        val PLACES = listOf(R.string.travel_beach to R.drawable.cate_beach, R.string.travel_mountains to R.drawable.cate_mountains,
            R.string.travel_city to R.drawable.cate_city, R.string.travel_snow to R.drawable.cate_snow)

        /** The place tapped last, which the travel editor starts on. */
        var place = 0
    }
}
