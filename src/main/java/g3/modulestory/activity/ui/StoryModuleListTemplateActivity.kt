/*
 * Downloads the template list as JSON, copies its shared start link into every template and shows
 * the templates in a two-column grid. A tap passes the lock check, then showAdsWithTime, then
 * starts the intent from getIntentStart with the template attached. Only a RESULT_OK answer that
 * carries data is passed back, and it closes this screen. Subclasses shape this flow through the
 * two open methods and setCallBackVideoAdsStory.
 */
package g3.modulestory.activity.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import g3.example.AppConst
import g3.example.R
import g3.modulestory.activity.StoryMainActivity
import g3.modulestory.activity.StoryTemplate
import g3.modulestory.callback.IStoryFrameVideoAdsCallBack
import lib.managerstorage.ManagerStorage
import lib.managerstorage.OnGetStringFromUrlListener
import mylibsutil.util.ExtraUtils
import mylibsutil.util.T
import mylibsutil.util.UtilLib

/**
 * The story templates of the content server. A locked one opens after the rewarded video; a
 * chosen one opens getIntentStart's screen after showAdsWithTime, and the saved story's
 * MSTORY_PATH_SUCCESS is handed back to the caller.
 */
open class StoryModuleListTemplateActivity : AppCompatActivity() {
    /**
     * Gson fills these fields by name, so start_link and listTemplate must match the JSON keys.
     */
    private class StoryData(val start_link: String = "", val listTemplate: List<StoryTemplate> = emptyList())

    /**
     * While this is unset, tapping a locked template does nothing.
     */
    private var callBackVideoAds: IStoryFrameVideoAdsCallBack? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.story_activity_list_template)
        findViewById<View>(R.id.btnBack).setOnClickListener { finish() }
        UtilLib.getInstance().showLoading(this)
        ManagerStorage.getStringFromUrl(this, "/API/" + AppConst.FOLDER_API + "/story_templates.json", object : OnGetStringFromUrlListener {
            override fun OnSuccessListener(str: String) {
                UtilLib.getInstance().hideLoading()
                val data = Gson().fromJson(str, StoryData::class.java)
                // Done before the adapter is built, so every url already carries the start link,
                // also after the template is passed on.
                data.listTemplate.forEach { it.startLink = data.start_link }
                val list = findViewById<RecyclerView>(R.id.rvStoryTemplate)
                list.layoutManager = GridLayoutManager(this@StoryModuleListTemplateActivity, 2)
                list.adapter = TemplateAdapter(data.listTemplate)
            }

            override fun OnFailListener() {
                UtilLib.getInstance().hideLoading()
                T.show(R.string.message_not_connect_network)
                finish()
            }
        })
    }

    /**
     * Must be set for locked templates to open; the callback decides when to call the given
     * function.
     */
    fun setCallBackVideoAdsStory(callback: IStoryFrameVideoAdsCallBack) {
        callBackVideoAds = callback
    }

    /**
     * Runs the action at once; an override may show an ad first but must still call afterShowAds
     * for the template to open.
     */
    open fun showAdsWithTime(afterShowAds: () -> Unit) {
        afterShowAds.invoke()
    }

    /**
     * A null intent makes a tap open nothing.
     */
    open fun getIntentStart(context: Context): Intent? = Intent(context, StoryMainActivity::class.java)

    private fun onTemplateClick(template: StoryTemplate) {
        if (template.isLock) {
            callBackVideoAds?.onWatchVideoCateClick { openTemplate(template) }
        } else {
            openTemplate(template)
        }
    }

    private fun openTemplate(template: StoryTemplate) {
        showAdsWithTime {
            getIntentStart(this)?.let {
                // The template travels under KEY_TEMPLATE, the key StoryMainActivity reads.
                it.putExtra(StoryMainActivity.KEY_TEMPLATE, template)
                startActivityForResult(it, REQUEST_STORY)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled story, or one with no data, keeps the list open for another choice.
        if (requestCode == REQUEST_STORY && resultCode == RESULT_OK && data != null) {
            // Copies only the saved path, under the same key, back to this screen's caller.
            setResult(RESULT_OK, Intent().putExtra(StoryMainActivity.MSTORY_PATH_SUCCESS, data.getStringExtra(StoryMainActivity.MSTORY_PATH_SUCCESS)))
            finish()
        }
    }

    private inner class TemplateAdapter(private val list: List<StoryTemplate>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(layoutInflater.inflate(R.layout.story_item_template, parent, false)) {}

        override fun getItemCount(): Int = list.size

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val template = list[position]
            ExtraUtils.displayImage(this@StoryModuleListTemplateActivity, holder.itemView.findViewById<ImageView>(R.id.imgStoryTemplate), template.url)
            // Recycled rows are reset on each bind: the image, the lock label and the click target
            // all follow the current position.
            holder.itemView.findViewById<TextView>(R.id.txtStoryLock).visibility = if (template.isLock) View.VISIBLE else View.GONE
            holder.itemView.setOnClickListener { onTemplateClick(template) }
        }
    }

    companion object {
        const val REQUEST_STORY = 8002
    }
}
