/*
 * Result of a text download: the body, or a failure with no detail.
 */
package lib.managerstorage

interface OnGetStringFromUrlListener {
    fun OnSuccessListener(response: String)
    fun OnFailListener()
}
