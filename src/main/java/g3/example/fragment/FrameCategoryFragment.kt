/*
 * Fragment that builds a RecyclerView list of frame categories in code and forwards taps to
 * ICommunicateActivity. Its inputs arrive through fields set in newInstance rather than through
 * arguments, so it depends on being created there.
 */
package g3.example.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import g3.example.activity.PhotoFrameActivity
import g3.example.adapter.FrameCategoryReskinAdapter
import g3.example.enums.Redirect
import g3.example.interfaces.ICommunicateActivity
import lib.mylibutils.model.PhotoFrames

/**
 * Page 0 of PhotoFrameActivity: the frame categories; a tap reports FRAME_CATEGORY_CLICK.
 */
class FrameCategoryFragment : Fragment() {
    private var activity: PhotoFrameActivity? = null
    private var list: List<PhotoFrames> = emptyList()
    private var callback: ICommunicateActivity? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        // Without an activity (a fragment not made through newInstance), no adapter is set and the
        // list stays empty. A tap passes the tapped category object and its position unchanged,
        // with FRAME_CATEGORY_CLICK.
        activity?.let { act ->
            recyclerView.adapter = FrameCategoryReskinAdapter(act, list) { position, item ->
                callback?.onPassDataToActivity(Redirect.FRAME_CATEGORY_CLICK, item, position)
            }
        }
        return recyclerView
    }

    companion object {
        @JvmStatic
        fun newInstance(activity: PhotoFrameActivity, list: List<PhotoFrames>, callback: ICommunicateActivity): Fragment {
            // All three values live only in the fields of this instance.
            val fragment = FrameCategoryFragment()
            fragment.activity = activity
            fragment.list = list
            fragment.callback = callback
            return fragment
        }
    }
}
