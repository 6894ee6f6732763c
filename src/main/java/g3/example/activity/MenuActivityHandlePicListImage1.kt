/*
 * Function object that opens MainPIPActivity with the list's first path passed twice and the
 * START_MENU type.
 */
package g3.example.activity

import java.util.ArrayList

class MenuActivityHandlePicListImage1(private val pathList: ArrayList<String>?, val activity: MenuActivity) : (() -> Unit) {
    override fun invoke() {
        MainPIPActivity.startActivity(pathList!![0], pathList!![0], activity, "START_MENU")
    }
}
