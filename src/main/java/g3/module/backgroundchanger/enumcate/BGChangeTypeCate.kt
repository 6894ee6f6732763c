/*
 * The declaration order matters, because the ordinals index the tabs and their names.
 */
package g3.module.backgroundchanger.enumcate

/** The background categories, in the order of the screen's tabs; sent as ordinals. */
enum class BGChangeTypeCate {
    TYPE_COLOR,
    TYPE_EMOJI,
    TYPE_BLUR
}
