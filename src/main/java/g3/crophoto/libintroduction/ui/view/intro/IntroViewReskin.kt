/*
 * The only state is the current picture index, which only showIndex changes, and one pending
 * auto-advance runnable. Every path cancels that runnable before it schedules a new one or
 * finishes. Each load, failed or not, reports to an ImageLoadedAction given the progress bar and
 * this view. Nothing is shown until start is called.
 */
package g3.crophoto.libintroduction.ui.view.intro

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import g3.example.R

/**
 * The first-start intro: its pictures one at a time, each with a progress bar until it has
 * loaded, then moving on by itself; the button goes to the next picture, and on the last one
 * ends the intro through onFinishIntro.
 */
class IntroViewReskin @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RelativeLayout(context, attrs) {
    private val pictures = intArrayOf(R.drawable.intro_picture_1, R.drawable.intro_picture_2, R.drawable.intro_picture_3)
    private val imgIntro: ImageView
    private val progressBar: ProgressBar
    private val btnNext: TextView
    /**
     * One shared instance, so removeCallbacks can cancel whatever advance is pending. It reads
     * index when it runs, not when it is posted.
     */
    private val autoNext = Runnable { showIndex(index + 1) }
    /**
     * The setter is private, so the index stays within 0 until pictures.size.
     */
    var index = 0
        private set
    var onFinishIntro: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.intro_view_reskin, this, true)
        imgIntro = findViewById(R.id.introImage)
        progressBar = findViewById(R.id.introProgress)
        btnNext = findViewById(R.id.introNext)
        btnNext.setOnClickListener {
            // Before the last picture the button moves on. On the last one it cancels any pending
            // advance, so the intro cannot move after it has ended.
            if (index < pictures.size - 1) showIndex(index + 1) else {
                removeCallbacks(autoNext)
                onFinishIntro?.invoke()
            }
        }
    }

    /**
     * Shows the first picture; the picker is sized at the next layout, once this view shows.
     */
    fun start() {
        val picker = findViewById<RelativeLayout>(R.id.introPicker)
        // Added before the first picture is requested, so the listener sees the next layout pass.
        picker.viewTreeObserver.addOnGlobalLayoutListener(PickerLayoutListener(picker, this))
        showIndex(0)
    }

    /**
     * Called once a picture has loaded: the next one follows after a pause, up to the last.
     */
    fun setIndexAuto() {
        // Cancels first, so repeated loads leave one pending advance, not several.
        removeCallbacks(autoNext)
        // A pause of 2500 ms. On the last picture nothing is posted, so the intro waits for the
        // button.
        if (index < pictures.size - 1) postDelayed(autoNext, 2500)
    }

    private fun showIndex(i: Int) {
        // A manual step cancels the previous picture's advance, which would otherwise skip a
        // picture.
        removeCallbacks(autoNext)
        index = i
        // The last picture's button reads start instead of next.
        btnNext.setText(if (i == pictures.size - 1) R.string.homecrop_start else R.string.homecrop_next)
        progressBar.visibility = VISIBLE
        val loaded = ImageLoadedAction(progressBar, this)
        Glide.with(imgIntro).load(pictures[i]).listener(object : RequestListener<Drawable> {
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
                // A failure runs the same action as a success, so the intro goes on either way.
                loaded()
                // Returning false lets Glide go on with its own handling of the result.
                return false
            }

            override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                loaded()
                return false
            }
        }).into(imgIntro)
    }
}
