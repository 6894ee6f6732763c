/*
 * Wraps a dismiss function as a no-argument callback object.
 */
package g3.example.activity

class MenuActivityShowAdsOpen(private val dismiss: (() -> Unit)) : (() -> Unit) {
    override fun invoke() {
        // Only runs the dismiss callback given at construction.
        dismiss.invoke()
    }
}
