/*
 * Serializable so that it can travel in an intent extra to StoryMainActivity.
 */
package g3.modulestory.activity

import java.io.Serializable

/**
 * A story template of the content server: the image startLink + image, and one slot
 * [left, top, right, bottom] (fractions of the image) for each photo.
 */
class StoryTemplate(
    var image: String = "",
    var isLock: Boolean = false,
    var slots: List<List<Float>> = emptyList(),
    var startLink: String = ""
) : Serializable {
    /**
     * Plain concatenation with no separator added, so startLink must end where image begins, as in
     * "a/" + "b.png".
     */
    val url: String
        get() = startLink + image
}
