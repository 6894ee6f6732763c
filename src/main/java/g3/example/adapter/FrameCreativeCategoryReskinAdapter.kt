/*
 * Adapter for the creative frame grid that shows only cover images from a ListPhotoFrame list.
 * Each bind builds the cover URL, sizes the image so two columns fit the screen width, loads it
 * with Glide and forwards taps to onItemFrameClick with the bound position and item.
 */
package g3.example.adapter

import android.content.Context
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView

import g3.example.R
import g3.example.activity.PhotoCreativeActivity
import g3.example.creativeframe.data.entities.ListPhotoFrame

import kotlinx.android.extensions.LayoutContainer

import lib.mylibutils.OnCustomClickListener
import lib.mylibutils.UtilLibAnimKotlin

import mylibsutil.util.ExtraUtils

class FrameCreativeCategoryReskinAdapter(
    private val photoCreativeActivity: PhotoCreativeActivity,
    private val arrData: List<ListPhotoFrame>,
    private val onItemFrameClick: (position: Int, item: ListPhotoFrame) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private fun displayFrame(url: String, target: ImageView) {
        ExtraUtils.displayImage(photoCreativeActivity, target, url)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v =
            LayoutInflater.from(photoCreativeActivity)
                .inflate(R.layout.item_frame_category_creative, parent, false)
        return FrameHolder(v)
    }

    override fun getItemCount(): Int {
        return arrData.size
    }

    /**
     * Holders always come from onCreateViewHolder as FrameHolder, so this check never skips a
     * bind.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemCategory: ListPhotoFrame = arrData[position]
        if (holder is FrameHolder) {
            holder.containerFrame(itemCategory, position)
        }
    }

    inner class FrameHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView),
        LayoutContainer {
        fun containerFrame(item: ListPhotoFrame, position: Int) {
            // Unlike the plain category adapter, this path puts a slash after startLink and adds
            // an encoded Cover folder. Folder x and cover y.jpg give startLink/x%2FCover%2Fy.jpg.
            val link = "${item.startLink}/${item.folder}%2FCover%2F${item.cover}"
            Log.d("containerFrame", "link=${link}")

            // Takes half the screen width minus 32 dp and divides it by 1.2533333 to get the
            // height from that width. With widthPixels 1080 and 32 dp as 64 px, (540 − 64) /
            // 1.2533333 ≈ 379.8, which is stored as 379.
            val height = ((ExtraUtils.getDisplayInfo().widthPixels / 2) - dpToPx(32, containerView.context)) / 1.2533333f
            containerView.findViewById<RoundedImageView>(R.id.imgCateFrame).layoutParams.height = height.toInt()
            Glide.with(containerView.context).load(link).into(containerView.findViewById<RoundedImageView>(R.id.imgCateFrame))
            listener(item, position)
        }

        fun dpToPx(dp: Int, context: Context): Int {
            val displayMetrics = context.resources.displayMetrics
            // Scales by the horizontal physical dpi over DENSITY_DEFAULT (160), so 32 dp on a
            // screen with xdpi 320 gives 64 px. Math.round rounds to the nearest pixel.
            return Math.round(dp.toFloat() * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT))
        }

        private fun listener(item: ListPhotoFrame, position: Int) {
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
