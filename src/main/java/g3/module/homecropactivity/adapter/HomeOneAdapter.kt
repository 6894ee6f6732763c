/*
 * Shows the caller's FeatureData list in a RecyclerView, reading each row's images and name as
 * resource ids. The adapter keeps the given ArrayList itself, so any change to that list needs the
 * caller's own notify calls.
 */
package g3.module.homecropactivity.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import g3.module.homecropactivity.R
import g3.module.homecropactivity.data.entities.FeatureData

/**
 * One row per feature: its picture, name and icon. A tap reports the row's position and item.
 */
class HomeOneAdapter(
    private val list: ArrayList<FeatureData>,
    private val onClick: (position: Int, data: FeatureData) -> Unit
) : RecyclerView.Adapter<HomeOneAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imgFeature: ImageView = view.findViewById(R.id.imgFeatureHome)
        val txtFeature: TextView = view.findViewById(R.id.txtFeatureHome)
        val icFeature: ImageView = view.findViewById(R.id.icFeatureHome)
    }

    /**
     * attachToRoot is false because RecyclerView attaches the row itself; the parent only supplies
     * layout parameters.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.homecrop_item_feature, parent, false)
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.imgFeature.setImageResource(item.avata)
        // status holds a string resource id, so setText(Int) looks up the text rather than showing
        // the number.
        holder.txtFeature.setText(item.status)
        holder.icFeature.setImageResource(item.source)
        holder.itemView.setOnClickListener {
            // Read at tap time, not at bind time, so a row that moved since binding reports its
            // current index. NO_POSITION during removal or a pending layout drops the tap.
            val pos = holder.adapterPosition
            if (pos != RecyclerView.NO_POSITION) onClick(pos, list[pos])
        }
    }

    override fun getItemCount() = list.size
}
