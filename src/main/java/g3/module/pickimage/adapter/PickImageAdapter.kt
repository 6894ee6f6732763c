/*
 * Binds each path to a grid cell. Glide loads the file as a center-cropped thumbnail, and the mark
 * callback decides the cell's badge at bind time, so the owner must notify the adapter when marks
 * change. Taps report the holder's position at click time.
 */
package g3.module.pickimage.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.example.R
import java.io.File

/**
 * A grid of image files. mark gives the text shown on a cell (its place in the selection), or null.
 */
class PickImageAdapter(
    private val paths: List<String>,
    private val mark: (String) -> String?,
    private val onClick: (Int) -> Unit
) : RecyclerView.Adapter<PickImageAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val thumb: ImageView = view.findViewById(R.id.pickimageThumb)
        val mark: TextView = view.findViewById(R.id.pickimageMark)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.pickimage_item, parent, false))

    override fun getItemCount() = paths.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        Glide.with(holder.thumb).load(File(paths[position])).centerCrop().into(holder.thumb)
        val text = mark(paths[position])
        holder.mark.text = text
        // Holders are reused, so both text and visibility are set on every bind to clear a
        // previous cell's badge.
        holder.mark.visibility = if (text == null) View.GONE else View.VISIBLE
        holder.itemView.setOnClickListener { onClick(holder.adapterPosition) }
    }
}
