/*
 * Adapter that shows one frame category per item from a PhotoFrames list. Each holder builds a
 * cover image URL, loads it through ExtraUtils, sets the category name and forwards taps to
 * onItemFrameClick. The list is only read here, so getItemCount and the positions stay in step
 * with the caller's data.
 */
package g3.example.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import g3.example.R
import g3.example.activity.PhotoFrameActivity

import kotlinx.android.extensions.LayoutContainer

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin
import lib.mylibutils.model.PhotoFrames

import mylibsutil.util.ExtraUtils

class FrameCategoryReskinAdapter(
    private val photoFrameActivity: PhotoFrameActivity,
    private val arrData: List<PhotoFrames>,
    private val onItemFrameClick: (position: Int, item: PhotoFrames) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun displayFrame(url: String, target: ImageView) {
        ExtraUtils.displayImage(photoFrameActivity, target, url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(photoFrameActivity)
                .inflate(R.layout.item_frame_category_reskin, parent, false)
        return FrameHolder(v)
    }

    override fun getItemCount(): Int {
        return arrData.size
    }

    /**
     * Every holder comes from onCreateViewHolder as a FrameHolder, so this type check always
     * passes.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemCategory: PhotoFrames = arrData[position]
        if (holder is FrameHolder) {
            holder.containerFrame(itemCategory, position)
        }
    }

    inner class FrameHolder(override val containerView: View) : RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun containerFrame(item: PhotoFrames, position: Int) {
            // The folder and cover are joined with %2F, a URL-encoded slash, so they form one path
            // segment after startLink. For folder a and cover b.png, the path part is a%2Fb.png,
            // followed by the alt=media query.
            val link =
                "${item.startLink}${item.folder}%2F${item.cover}?alt=media&token=FIREBASE_DOWNLOAD_TOKEN"
            Log.d("LOC_VP_FRAME", "url=${link}")
            containerView.findViewById<TextView>(R.id.text_category_name).text = item.name
            displayFrame(link, containerView.findViewById<ImageView>(R.id.imgCateFrame))
            listener(item, position)
        }

        private fun listener(item: PhotoFrames, position: Int) {
            // The listener captures the item and position from this bind.
            UtilLibAnimKotlin.setOnCustomTouchViewAlphaNotOther(itemView, object : OnCustomClickListener {
                override fun OnCustomClick(v: View?, event: MotionEvent?) {
                    onItemFrameClick.invoke(position, item)
                }
            })
        }
    }

    companion object {
        private const val TAG = "FrameCategoryAdapter"
    }
}
