/*
 * A fun interface, so a Kotlin lambda can stand for it.
 */
package lib.mylibutils

fun interface OnContinueListener {
    fun onContinueListener()
}
