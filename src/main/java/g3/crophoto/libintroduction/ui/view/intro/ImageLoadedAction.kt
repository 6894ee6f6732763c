/*
 * Acts as a callback that, when invoked, hides the progress bar and then calls the reskin's
 * setIndexAuto.
 */
package g3.crophoto.libintroduction.ui.view.intro

import android.view.View
import android.widget.ProgressBar

class ImageLoadedAction(
    private val progressBar: ProgressBar,
    private val reskin: IntroViewReskin
) : () -> Unit {
    override fun invoke() {
        progressBar.visibility = View.GONE
        reskin.setIndexAuto()
    }
}
