/*
 * Subclass of PickImageActivity that adds no behavior; onCreate only calls the parent's.
 */
package lib.editoremoji

import android.os.Bundle
import g3.module.pickimage.activity.PickImageActivity

class DirectPickImageActivity : PickImageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
