/*
 * Serializable holder for the feed, whose fields default to an empty link and an empty category
 * list.
 */
package lib.mylibutils.model

import java.io.Serializable

/** The frames feed (frames_v2.json): the categories and the link their files start with. */
class Data : Serializable {
    var start_link: String = ""
    var listPhotoFrames: List<PhotoFrames> = ArrayList()
}
