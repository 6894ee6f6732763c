/*
 * Grid fragment whose content depends on a category that it fetches from the activity through
 * ICommunicateActivity. showFrames rebuilds the adapter once the page is both created and visible,
 * whichever of onCreateView and setUserVisibleHint comes last. As a result, a category changed on
 * the other page is shown on return.
 */
package g3.example.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.example.AppConst
import g3.example.enums.Redirect
import g3.example.interfaces.ICommunicateActivity
import lib.mylibutils.model.PhotoFrames
import mylibsutil.util.ExtraUtils

/**
 * Page 1 of PhotoFrameActivity: frame_<n>.png, n from 0 below totalImage, of the category that
 * the activity holds; it is read each time the page becomes visible. A tap reports
 * PHOTO_FRAME_ITEM_CLICK with n.
 */
class ListFrameFragment : Fragment() {
    private var callback: ICommunicateActivity? = null
    private var recyclerView: RecyclerView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context).apply {
            layoutManager = GridLayoutManager(inflater.context, AppConst.COLUMNS_GRID_FRAME)
        }
        // Covers the case where the page was already visible before its view existed.
        if (userVisibleHint) showFrames()
        return recyclerView!!
    }

    @Deprecated("FragmentPagerAdapter(fm) reports page changes through this hint")
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Skipped until onCreateView has made the list; that path then calls showFrames itself.
        if (isVisibleToUser && recyclerView != null) showFrames()
    }

    private fun showFrames() {
        // Anything other than a PhotoFrames, including a missing callback, leaves the current
        // adapter in place.
        val category = callback?.getDataFromActivity() as? PhotoFrames ?: return
        recyclerView!!.adapter = FramesAdapter(category)
    }

    private inner class FramesAdapter(private val category: PhotoFrames) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * totalImage is read once per adapter, so a later change to the category needs a new
         * adapter.
         */
        private val count = category.totalImage

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // Cells are square and sized from the screen width: if COLUMNS_GRID_FRAME were 3, a
            // 1080-pixel-wide screen would give 360 × 360 cells.
            val size = parent.resources.displayMetrics.widthPixels / AppConst.COLUMNS_GRID_FRAME
            val image = ImageView(parent.context)
            image.layoutParams = ViewGroup.LayoutParams(size, size)
            image.scaleType = ImageView.ScaleType.FIT_CENTER
            return object : RecyclerView.ViewHolder(image) {}
        }

        override fun getItemCount(): Int = count

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val image = holder.itemView as ImageView
            // The position is the frame number: position 4 loads startLink + folder +
            // %2Fframe_4.png, with the query appended.
            ExtraUtils.displayImage(image.context, image,
                "${category.startLink}${category.folder}%2Fframe_$position.png?alt=media&token=FIREBASE_DOWNLOAD_TOKEN")
            image.setOnClickListener {
                callback?.onPassDataToActivity(Redirect.PHOTO_FRAME_ITEM_CLICK, category, position)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: Context, callback: ICommunicateActivity): Fragment {
            val fragment = ListFrameFragment()
            fragment.callback = callback
            return fragment
        }
    }
}
