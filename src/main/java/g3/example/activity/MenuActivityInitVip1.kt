/*
 * Takes a VIP flag as a callback, and its invoke does nothing with it.
 */
package g3.example.activity

class MenuActivityInitVip1 : (Boolean) -> Unit {
    override fun invoke(isVip: Boolean) {

    }
}
