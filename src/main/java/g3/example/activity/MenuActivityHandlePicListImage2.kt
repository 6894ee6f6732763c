/*
 * Opens MainPIPActivity with the list's first and second paths and START_MENU, so the list needs
 * at least two entries.
 */
package g3.example.activity

import java.util.ArrayList

class MenuActivityHandlePicListImage2(private val pathList: ArrayList<String>?, val activity: MenuActivity) : (() -> Unit) {
    override fun invoke() {
        MainPIPActivity.startActivity(pathList!![0], pathList!![1], activity, "START_MENU")
    }
}
