/*
 * Shows each sketch item as a centred text chip and reports a tap with the item and its position.
 * The highlighted position is held here and set from outside through checkBgPosition. That call
 * redraws every row, so both the old and the new highlight update.
 */
package com.devs.sketchimage.adapter

import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.devs.sketchimage.R
import com.devs.sketchimage.data.entities.DataSketch

/** The sketch items; the one at the highlighted position (-1: none) is shown selected. */
class SketchAdapter(
    private val list: ArrayList<DataSketch>,
    private val onItemClick: (DataSketch, Int) -> Unit
) : RecyclerView.Adapter<SketchAdapter.Holder>() {
    private var selected = -1

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    fun checkBgPosition(position: Int) {
        selected = position
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val text = TextView(parent.context)
        // 12 dp of horizontal padding, converted to pixels by the screen density.
        val pad = (12 * parent.resources.displayMetrics.density).toInt()
        text.setPadding(pad, 0, pad, 0)
        text.gravity = Gravity.CENTER
        // -1 is opaque white as an ARGB int.
        text.setTextColor(-1)
        text.setBackgroundResource(R.drawable.blur_tool_bg)
        text.layoutParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
            .apply { setMargins(2, 2, 2, 2) }
        return Holder(text)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.text.text = list[position].name
        // Only the row equal to selected is marked; the default -1 matches no row.
        holder.text.isSelected = position == selected
        // The position is read from the holder at tap time, not captured at bind, so it follows
        // later moves of the row.
        holder.text.setOnClickListener { onItemClick(list[holder.adapterPosition], holder.adapterPosition) }
    }

    override fun getItemCount() = list.size
}
