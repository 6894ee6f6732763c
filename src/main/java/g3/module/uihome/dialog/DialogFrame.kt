/*
 * Borderless dialog offering three frame options, each of which runs a short press animation,
 * notifies DialogFrameListener and then dismisses. The constructor sets a transparent background,
 * removes the title and loads the layout. createDialog must be called before the dialog is shown,
 * or no row responds to taps. setGoneStory hides the story option.
 */
package g3.module.uihome.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.LinearLayout

import g3.module.uihome.R

class DialogFrame(context: Context) : Dialog(context) {

    /**
     * Only one listener is kept, and each call to setFrameListener replaces it; if none is set,
     * taps only dismiss the dialog.
     */
    private var dialogFrameListener: DialogFrameListener? = null

    init {
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Android requires this call to come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        context.setTheme(R.style.ThemeDialog)
        setContentView(R.layout.dialog_frame_all_crop)
    }

    fun createDialog(): DialogFrame {
        listener()
        return this
    }


    fun setGoneStory() {
        findViewById<LinearLayout>(R.id.storyFrame).visibility = View.GONE
    }

    private fun listener() {
        findViewById<LinearLayout>(R.id.llFrame).setOnClickListener {
            findViewById<LinearLayout>(R.id.llFrame).scale {
                dialogFrameListener?.onFrameClick()
                dismiss()
            }
        }
        findViewById<LinearLayout>(R.id.cretiveFrame).setOnClickListener {
            findViewById<LinearLayout>(R.id.cretiveFrame).scale {
                dialogFrameListener?.onCretiveFrameClick()
                dismiss()
            }
        }
        findViewById<LinearLayout>(R.id.storyFrame).setOnClickListener {
            findViewById<LinearLayout>(R.id.storyFrame).scale {
                dialogFrameListener?.onStoryClick()
                dismiss()
            }
        }
    }

    // Press animation: shrink, restore, then run the action
    private fun View.scale(start: () -> Unit) {
        // The two phases take 170 ms in total, and alpha stays at 1 throughout.
        animate()
            .scaleX(0.85F)
            .scaleY(0.85F)
            .alpha(1F)
            .setDuration(100)
            .withEndAction {
                animate()
                    .scaleX(1.0F)
                    .scaleY(1.0F)
                    .alpha(1F)
                    .setDuration(70)
                    .withEndAction {
                        // The action runs only after the view is back at full size, so dismiss
                        // never cuts the animation short.
                        start.invoke()
                    }
            }
    }

    fun setFrameListener(callback: DialogFrameListener) {
        this.dialogFrameListener = callback
    }

    interface DialogFrameListener {
        fun onFrameClick()
        fun onCretiveFrameClick()
        fun onStoryClick()
    }
}
