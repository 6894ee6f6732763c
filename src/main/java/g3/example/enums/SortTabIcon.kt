/*
 * Plain enum of twelve constants with no fields, NONE among them.
 */
package g3.example.enums

/**
 * The editor tab to open first.
 */
enum class SortTabIcon {
    NONE, TEXT, STICKER, TATTOO, CROWN, ROTATE, BORDER, CROP, BLUR, SKETCH, CARTOON, STYLE_TRANSFER
}
