/*
 * Binds a list of MoreApp entries to fixed-width cells, choosing the Vietnamese or English name by
 * locale and loading the icon with Glide. The text colour is parsed once from the hex given to the
 * constructor and applied to every cell. A tap opens the app's store page and also logs the
 * entry's event key to Firebase.
 */
package g3.example.adapter

import android.app.Activity
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import g3.example.AppUtils
import g3.example.R
import g3.example.obj.MoreApp
import lib.myfirebase.MyFirebase
import mylibsutil.util.UtilLib

/** The more-app list: icon and name of each app, [whItem] px wide; a tap opens its store page. */
class MoreAppAdapter(
    private val activity: Activity,
    private val list: ArrayList<MoreApp>,
    private val whItem: Int,
    textColorHex: String
) : RecyclerView.Adapter<MoreAppAdapter.Holder>() {
    /**
     * Parsed at construction, so a malformed hex string throws IllegalArgumentException when the
     * adapter is created, not when a row binds.
     */
    private val textColor = Color.parseColor(textColorHex)

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.adsMoreAppIcon)
        val name: TextView = view.findViewById(R.id.adsMoreAppName)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = LayoutInflater.from(activity).inflate(R.layout.ads_item_more_app, parent, false)
        // Overrides the width from the item layout; the height stays as inflated.
        view.layoutParams.width = whItem
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val app = list[position]
        holder.name.text = if (AppUtils.isLocaleVn()) app.name_vi else app.name_en
        holder.name.setTextColor(textColor)
        Glide.with(activity).load(app.url_icon).into(holder.icon)
        holder.itemView.setOnClickListener {
            UtilLib.getInstance().showDetailApp(activity, app.package_name)
            MyFirebase.sendEvent(activity, app.key_send_event_firebase)
        }
    }

    override fun getItemCount() = list.size
}
