// Stand-in for the view properties that the retired Kotlin Android Extensions plugin generated for
// layout g3_gif_module_home_layout_item_feature: each one looks its view up by id.
package kotlinx.android.synthetic.main.g3_gif_module_home_layout_item_feature.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import g3.module.libfeature.R

/**
 * Typed non-null, so a missing id throws NullPointerException here; the plugin's platform-typed
 * properties gave null instead.
 */
val View.g3ItemFeatureDivider: View get() = findViewById(R.id.g3ItemFeatureDivider)
val View.g3ItemFeatureTvBefore: TextView get() = findViewById(R.id.g3ItemFeatureTvBefore)
val View.g3ItemFeatureTvAfter: TextView get() = findViewById(R.id.g3ItemFeatureTvAfter)
val View.g3ItemFeatureLayoutBefore: LinearLayout get() = findViewById(R.id.g3ItemFeatureLayoutBefore)
val View.g3ItemFeatureImgBefore: ImageView get() = findViewById(R.id.g3ItemFeatureImgBefore)
val View.g3ItemFeatureImgAfter: ImageView get() = findViewById(R.id.g3ItemFeatureImgAfter)
val View.g3ItemFeatureImgCircle: ImageView get() = findViewById(R.id.g3ItemFeatureImgCircle)
val View.g3ItemFeatureTvIndex: TextView get() = findViewById(R.id.g3ItemFeatureTvIndex)
val View.g3ItemFeatureTvName: TextView get() = findViewById(R.id.g3ItemFeatureTvName)
val View.llLibUIItemTopFeature: View get() = findViewById(R.id.llLibUIItemTopFeature)
