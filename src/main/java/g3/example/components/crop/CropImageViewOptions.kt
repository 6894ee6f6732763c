/*
 * Mutable settings holder; by default the window is free and the stored ratio is 1 : 1, ready for
 * when fixAspectRatio is turned on.
 */
package g3.example.components.crop

import android.util.Pair

/** The crop window's ratio: locked to aspectRatio (width, height) when fixAspectRatio, else free. */
class CropImageViewOptions {
    var fixAspectRatio = false
    var aspectRatio: Pair<Int, Int> = Pair(1, 1)
}
