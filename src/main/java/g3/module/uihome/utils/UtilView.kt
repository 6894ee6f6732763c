/*
 * Re-exports PermissionApp's permission list for the home module's callers.
 */
package g3.module.uihome.utils

object UtilView {
    /** What the home screen asks for before it opens a feature. */
    val PERMISSIONS = PermissionApp.PERMISSIONS
}
