/*
 * Serializable description of one frame category; every field starts empty or zero until a parser
 * or a caller fills it in.
 */
package lib.mylibutils.model

import java.io.Serializable

/** A frame category: frame_0.png .. frame_<totalImage - 1>.png and [cover] in [folder]. */
class PhotoFrames : Serializable {
    var name: String = ""
    var folder: String = ""
    var cover: String = ""
    var totalImage: Int = 0
    var startLink: String = ""
    var photoFramePosition: Int = 0
}
