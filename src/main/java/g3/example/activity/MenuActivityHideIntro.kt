/*
 * Adapts MenuActivity.hideIntro to a no-argument function that can be passed as a callback.
 */
package g3.example.activity

class MenuActivityHideIntro(private val activity: MenuActivity) : (() -> Unit) {
    override fun invoke() {
        // Only hides the intro. No ad is shown from here.
        activity.hideIntro()
    }
}
