/*
 * The two kinds of tap that a page reports through ICommunicateActivity.
 */
package g3.example.enums

enum class Redirect {
    FRAME_CATEGORY_CLICK,
    PHOTO_FRAME_ITEM_CLICK
}
