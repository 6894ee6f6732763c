/*
 * Open with empty bodies, so a subclass overrides only the taps it needs and ignores the rest.
 */
package g3.modulepip.listener

/**
 * Told of each tab and item the user taps on the PIP screen; every method does nothing by default.
 */
open class G3PIPListener {
    open fun onClickTab() {}
    open fun onClickItemFilter() {}
    open fun onClickItemPIP() {}
    open fun onAddSticker() {}
    open fun onAddText() {}
}
