/*
 * Robolectric test of UIHomeMainUIAdapter in both of its layouts. One RecyclerView is built with
 * main flag 1 and one with 0, each over the same single model. A tap on either row must hand that
 * model to the click callback. The top row's divider slides on an animation, which is checked
 * midway and at rest against 100 dp.
 */
package g3.module.libfeature

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.module.uihome.R
import kotlinx.android.synthetic.main.g3_gif_module_home_layout_item_feature.view.*
import kotlinx.android.synthetic.main.g3_gif_module_home_layout_item_mainfeature.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class UIHomeMainUIAdapterTest {
    @Test
    fun showsMainAndTopFeatureRowsSlidesAndReportsTaps() {
        ShadowChoreographer.setPaused(true) // frames wait for the clock, so the slide can be seen midway
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val photo = File(activity.filesDir, "before.png")
        // Writes a real 8x8 PNG so the model's path points to a decodable image.
        photo.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val model = UIHomeFeatureModel(R.drawable.img_crop, R.drawable.img_pip, 3, R.string.string_crop, photo.path, R.drawable.img_crop, true)
        val clicked = ArrayList<UIHomeFeatureModel>()
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        // The order 1 then 0 gives lists[0] the main layout and lists[1] the top layout, which the
        // destructuring below relies on.
        val lists = listOf(1, 0).map { main ->
            RecyclerView(activity).apply {
                layoutManager = LinearLayoutManager(activity)
                adapter = UIHomeMainUIAdapter(arrayListOf(model), main) { clicked.add(it) }
                root.addView(this)
            }
        }
        activity.setContentView(root)
        // Each step sleeps 5 ms of real time for work off the main thread, then advances the
        // looper 20 ms; run(700) is 35 steps.
        fun run(ms: Int) = repeat(ms / 20) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)) }
        run(20)
        val (main, top) = lists.map { it.getChildAt(0) }
        assertEquals("3 Crop", "${main.g3ItemMainFeatureTvIndex.text} ${main.g3ItemMainFeatureTvName.text}")
        main.g3ItemMainFeatureLayoutFather.performClick()
        top.llLibUIItemTopFeature.performClick()
        assertEquals(listOf(model, model), clicked)

        // The slide target is 100 dp converted to pixels with the display density.
        val dp100 = 100 * activity.resources.displayMetrics.density
        run(700)
        // Midway through, the divider is still short of 90% of its final offset.
        assertTrue(top.g3ItemFeatureDivider.translationX < dp100 * 0.9f)
        run(4000)
        // After 4 more seconds the animation has ended at 100 dp, within half a pixel.
        assertEquals(dp100, top.g3ItemFeatureDivider.translationX, 0.5f)
        assertEquals(dp100.toInt(), top.g3ItemFeatureLayoutBefore.width)
        assertTrue(main.g3ItemMainFeatureImgFeature.drawable != null && top.g3ItemFeatureImgBefore.drawable != null)
    }
}
