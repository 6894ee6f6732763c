// Stand-in for the SpinKit library (not served): a spinning, indeterminate progress view.
package com.github.ybq.android.spinkit

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/**
 * Shows the platform spinner whatever SpinKit style is set, unlike the library, which draws that
 * style.
 */
class SpinKitView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyle)
