/*
 * Four constants with no fields, each naming a kind of photo editor.
 */
package g3.example.enums

enum class TypePhotoEditor {
    PHOTO_EDITOR, PHOTO_COLLAGE, PHOTO_FRAME, PHOTO_CREATIVE_FRAME
}
