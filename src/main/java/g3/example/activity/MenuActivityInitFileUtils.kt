/*
 * A (String) -> Unit for places where a result callback is required but nothing should follow.
 */
package g3.example.activity

class MenuActivityInitFileUtils : (String) -> Unit {
    /**
     * Discards the result string, so the callback has no effect.
     */
    override fun invoke(result: String) {

    }
}
