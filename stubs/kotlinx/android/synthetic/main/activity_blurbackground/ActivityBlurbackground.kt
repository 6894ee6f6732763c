// Stand-in for the synthetic view properties that the retired Kotlin Android Extensions plugin
// generated for layout activity_blurbackground: each one looks its view up by id.
package kotlinx.android.synthetic.main.activity_blurbackground

import android.app.Activity
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import g3.example.R

/**
 * Finds the view on every access, while the plugin cached each view after its first lookup.
 */
val Activity.seekBarBlurBackground: SeekBar get() = findViewById(R.id.seekBarBlurBackground)
val Activity.txtPercentBlurBackground: TextView get() = findViewById(R.id.txtPercentBlurBackground)
val Activity.btnBackTopBarBlurBackground: View get() = findViewById(R.id.btnBackTopBarBlurBackground)
val Activity.btnTopSaveBlurBackground: View get() = findViewById(R.id.btnTopSaveBlurBackground)
val Activity.layoutContainer: View get() = findViewById(R.id.layoutContainer)
val Activity.layoutAds: LinearLayout get() = findViewById(R.id.layoutAds)
val Activity.layoutLoadingBlurBackground: View get() = findViewById(R.id.layoutLoadingBlurBackground)
