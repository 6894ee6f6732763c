// Stand-in for the colour picker library's bottom sheet (no registry serves it): a row of colour
// swatches, the current colour's taller; a tap reports that colour and closes the sheet.
package net.margaritov.preference.colorpicker

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MyBottomSheetFragment : BottomSheetDialogFragment() {

    interface OnColorChangedListener {
        fun onColorChanged(newColor: Int)
    }

    private var color = Color.WHITE
    private var listener: OnColorChangedListener? = null

    fun setColor(color: Int) {
        this.color = color
    }

    fun setOnColorChangedListener(listener: OnColorChangedListener) {
        this.listener = listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val row = LinearLayout(requireContext())
        row.gravity = Gravity.CENTER_VERTICAL
        val size = (48 * resources.displayMetrics.density).toInt()
        for (c in SWATCHES) {
            val swatch = View(requireContext())
            swatch.setBackgroundColor(c)
            swatch.setOnClickListener {
                listener?.onColorChanged(c)
                dismiss()
            }
            row.addView(swatch, LinearLayout.LayoutParams(0, if (c == color) size else size * 2 / 3, 1f)
                .apply { setMargins(4, 8, 4, 8) })
        }
        return row
    }

    companion object {
        val SWATCHES = intArrayOf(
            Color.WHITE, Color.BLACK, Color.RED, Color.rgb(255, 152, 0), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
        )
    }
}
