/*
 * Binds the continue type and the popup flag to MenuActivity.intentSave. Only the saved path is
 * left to be supplied when the callback runs.
 */
package g3.example.activity

class MenuActivityNextSavePhoto(val activity: MenuActivity,val typeContinue: Int,val isShowPopupBack:Boolean) : (String) -> Unit {
    override fun invoke(path: String) {
        // Forwards the saved path along with the continue type and popup flag fixed at
        // construction.
        activity.intentSave(path, typeContinue, isShowPopupBack)
    }
}
