/*
 * Shows discovery entries in a RecyclerView as image banners sized from the screen width, each
 * with its title, and reports a tap on a row through the callback given at construction.
 * onCreateViewHolder inflates one row layout into an ImageHolder, and onBindViewHolder hands the
 * item at that position to containerImage. containerImage sizes the image view, sets up the touch
 * handler and title, and then loads the picture with Glide using a cross-fade. The two width
 * fields are shared by all holders and are recomputed on every bind.
 */
package g3.module.uihome.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

import g3.module.uihome.R
import g3.module.uihome.appinterface.OnCustomClickListener
import g3.module.uihome.entities.DiscoveryModel
import g3.module.uihome.entities.UiHomeUtils
import g3.module.uihome.entities.UiHomeUtilsLibAnimKotlin

import kotlinx.android.extensions.LayoutContainer

class DiscoveryAdapter(
    private var mListDiscovery: ArrayList<DiscoveryModel>,
    private val onSelectImageDiscovery: (item: DiscoveryModel, p: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mWidthScreen = 0
    private var mWidthImage = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val rowView =
            LayoutInflater.from(parent.context).inflate(R.layout.layout_list_item_discovery, parent, false)
        return ImageHolder(rowView)
    }

    override fun getItemCount() = mListDiscovery.size


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = mListDiscovery[position]
        // Only ImageHolder is ever created, so this check always passes for rows of this adapter.
        if (holder is ImageHolder) {
            holder.containerImage(item, position)
        }
    }

    inner class ImageHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun containerImage(item: DiscoveryModel, position: Int) {
            // The item view's context must be an Activity, or this cast throws.
            mWidthScreen = UiHomeUtils().getScreenWidth(itemView.context as Activity)
            // The banner is 91% of the screen wide and 0.40625 of that tall, e.g. a 1080 px screen
            // gives 982 x 398 px.
            mWidthImage = (mWidthScreen * 0.91).toInt()
            UiHomeUtils().resizeViewByPixel(
                containerView.findViewById<ImageView>(R.id.uiHomeImgDiscovery),
                mWidthImage,
                (mWidthImage * 0.40625).toInt()
            )
            // The touch handler and title are set before the image starts loading, so the row
            // reacts to taps even while Glide is still loading.
            listener(item, position)
            Glide.with(itemView.context)
                .load(item.imageRes)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(containerView.findViewById<ImageView>(R.id.uiHomeImgDiscovery))
        }

        private fun listener(item: DiscoveryModel, position: Int) {
            UiHomeUtilsLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(itemView, object : OnCustomClickListener {
                override fun onCustomClick(v: View, event: MotionEvent) {
                    // The item and position are the ones captured at bind time, so they match this
                    // row until it is bound again.
                    onSelectImageDiscovery.invoke(item, position)
                }
            })
            containerView.findViewById<TextView>(R.id.uiHomeTvIsDiscovery).text = item.title
        }
    }
}
