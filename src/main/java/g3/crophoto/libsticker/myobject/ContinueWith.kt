/*
 * Numbers each app feature from 0 to 32 in declaration order. Screens look an entry up by its
 * value, as PhotoEditorActivity does with values().firstOrNull, so an unknown number finds
 * nothing. NONE (0) stands for no feature.
 */
package g3.crophoto.libsticker.myobject

/**
 * A feature of the app. The value travels in extras and in the home list, so each one is distinct.
 */
enum class ContinueWith(val value: Int) {
    NONE(0),
    PHOTO_EDITOR(1),
    PHOTO_COLLAGE(2),
    PHOTO_FRAMES(3),
    TRAVEL_ANYWHERE(4),
    SPIRAL(5),
    CROP(6),
    SKY(7),
    CAMERA_GLITCH(8),
    AUTO_CHANGER_BACKGROUND(9),
    AUTO_FILTER(10),
    PIP(11),
    MIRROR(12),
    TEXT(13),
    PORTRAIT(14),
    EMOJI_BACKGROUND(15),
    BLUR_BACKGROUND(16),
    BRUSH(17),
    COLOR_SPLASH(18),
    CROWN(19),
    DOUBLE_EXPOSURE(20),
    AUTO_DOUBLE_EXPOSURE(21),
    BLENDER(22),
    DRIP(23),
    STICKER(24),
    MOTION(25),
    TATTOO(26),
    POST_STORY(27),
    BORDER(28),
    CARTOON(29),
    STYLE_TRANSFER(30),
    ROTATE(31),
    SKETCH(32)
}
