// Stand-in for the Kotlin Android Extensions synthetic properties of layout view_sketch (the plugin
// is gone from current Kotlin): each looks its view up by id.
package kotlinx.android.synthetic.main.view_sketch.view

import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.devs.sketchimage.R
import jp.co.cyberagent.android.gpuimage.GPUImageView

/**
 * Non-null types make an absent id throw NullPointerException here, unlike the plugin's
 * properties, which returned null.
 */
val View.imgSketchSave: View get() = findViewById(R.id.imgSketchSave)
val View.imgSketchClose: View get() = findViewById(R.id.imgSketchClose)
val View.llViewSketch: View get() = findViewById(R.id.llViewSketch)
val View.gpuImageSketch: GPUImageView get() = findViewById(R.id.gpuImageSketch)
val View.sbSketch: SeekBar get() = findViewById(R.id.sbSketch)
val View.progressSketch: View get() = findViewById(R.id.progressSketch)
val View.rcViewSketch: RecyclerView get() = findViewById(R.id.rcViewSketch)
val View.imgViewSketch: ImageView get() = findViewById(R.id.imgViewSketch)
val View.viewSeekBar: View get() = findViewById(R.id.viewSeekBar)
val View.tvSizeSketch: TextView get() = findViewById(R.id.tvSizeSketch)
