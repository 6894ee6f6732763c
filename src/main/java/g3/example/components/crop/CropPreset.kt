/*
 * Two-value enum naming the crop window's shape, with no logic of its own.
 */
package g3.example.components.crop

/** The crop window's shape: RECT crops a rectangle, CIRCULAR an oval of fixed 1 : 1 ratio. */
enum class CropPreset {
    RECT, CIRCULAR
}
