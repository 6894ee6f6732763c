// Stand-in for com.github.florent37:viewanimator (no registry serves it): a builder of property
// animations on one view, with only the calls the app makes.
package com.github.florent37.viewanimator

import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.util.Property
import android.view.View
import android.view.animation.AccelerateInterpolator

class ViewAnimator private constructor(private val view: View) {
    private val holders = ArrayList<PropertyValuesHolder>()
    private var accelerate = false
    /**
     * This stub defaults to 300 ms, while the library's ViewAnimator defaults to 3000 ms, so a
     * chain that never calls duration runs faster here.
     */
    private var duration = 300L

    private fun add(property: Property<View, Float>, values: FloatArray) =
        apply { holders.add(PropertyValuesHolder.ofFloat(property, *values)) }

    fun alpha(vararg values: Float) = add(View.ALPHA, values)
    fun scale(vararg values: Float) = add(View.SCALE_X, values).add(View.SCALE_Y, values)
    fun translationY(vararg values: Float) = add(View.TRANSLATION_Y, values)
    fun accelerate() = apply { accelerate = true }
    fun duration(ms: Long) = apply { duration = ms }

    fun start(): ViewAnimator = apply {
        val animator = ObjectAnimator.ofPropertyValuesHolder(view, *holders.toTypedArray())
        animator.duration = duration
        if (accelerate) animator.interpolator = AccelerateInterpolator()
        animator.start()
    }

    companion object {
        @JvmStatic
        fun animate(view: View) = ViewAnimator(view)
    }
}
