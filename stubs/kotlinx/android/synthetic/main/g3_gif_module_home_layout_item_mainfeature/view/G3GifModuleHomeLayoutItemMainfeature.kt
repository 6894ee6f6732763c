// Stand-in for the view properties that the retired Kotlin Android Extensions plugin generated for
// layout g3_gif_module_home_layout_item_mainfeature: each one looks its view up by id.
package kotlinx.android.synthetic.main.g3_gif_module_home_layout_item_mainfeature.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import g3.module.libfeature.R

/**
 * A missing id throws NullPointerException in this stub; the plugin's properties gave null.
 */
val View.g3ItemMainFeatureImgFeature: ImageView get() = findViewById(R.id.g3ItemMainFeatureImgFeature)
val View.g3ItemMainFeatureImgCircle: ImageView get() = findViewById(R.id.g3ItemMainFeatureImgCircle)
val View.g3ItemMainFeatureTvIndex: TextView get() = findViewById(R.id.g3ItemMainFeatureTvIndex)
val View.g3ItemMainFeatureTvName: TextView get() = findViewById(R.id.g3ItemMainFeatureTvName)
val View.g3ItemMainFeatureLayoutFather: View get() = findViewById(R.id.g3ItemMainFeatureLayoutFather)
